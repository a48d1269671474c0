/*
 * Base for the app's Robolectric tests. One VisaServiceStub runs per test class, started before
 * and stopped after its tests, and each test runs AsyncTask work on the calling thread. Helpers
 * fill the LookupCache and the stored sign-in, cut the network, pick spinner options and read the
 * latest dialog, so each test sets up state and then drives a screen.
 */
package in.telsarex.visaservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import in.telsarex.visaservice.b.LookupCache;
import visaservicestub.VisaServiceStub;

/** What the app's tests share: the stand-in visa service, and background tasks run in place. */
public abstract class AppTest {

    protected static VisaServiceStub stub;

    @BeforeClass
    public static void startStub() throws IOException {
        stub = VisaServiceStub.start();
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @Before
    public void runTasksInPlace() {
        // With the executor replaced, background work runs at once, but results posted to the main
        // looper still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, such as spinner callbacks and task
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the lookup cache as the home screen does. */
    static void cacheLookupData() {
        LookupCache cache = new LookupCache(context());
        // Copies of the stub's maps are saved under the keys the screens read back.
        cache.saveMap(new HashMap<>(stub.countries), "COUNTRIES");
        cache.saveMap(new HashMap<>(stub.nationalities), "NATIONALITIES");
        cache.saveMap(new HashMap<>(stub.states), "STATES");
    }

    /** A sign-in token whose claims are the given JSON object. */
    protected static String token(String claims) {
        // URL-safe Base64 without padding, as in a JWT: header, claims and a literal signature
        // part are joined by dots, and nothing is actually signed.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".signature";
    }

    /** Stores a Google sign-in whose token names the given e-mail and audience. */
    static void signIn(String tokenEmail, String audience) {
        // Passing clientId() as audience and the stored e-mail as token e-mail gives a token the
        // screens accept; tests change either one to get it refused.
        new LookupCache(context()).saveAuthInfo("Asha", "asha@example.com", "g-1",
                token("{\"email\":\"" + tokenEmail + "\",\"aud\":\"" + audience + "\"}"), "google");
    }

    static void goOffline() {
        ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screens treat the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add((String) spinner.getAdapter().getItem(i));
        }
        return items;
    }

    /** Selects the option as a user does, and lets the screen react. */
    static void choose(Spinner spinner, String option) {
        // The option must be in the list, and idle() then lets the selection listener run.
        spinner.setSelection(items(spinner).indexOf(option));
        idle();
    }

    static void assertDialog(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    static String clientId() {
        return context().getString(R.string.google_client_id);
    }
}
