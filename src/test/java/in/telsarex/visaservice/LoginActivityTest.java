/*
 * Robolectric tests of LoginActivity. The sign-in button starts the sign-in activity for a result,
 * and the test answers it through receiveResult with account extras or a cancel. A successful
 * result is stored in the AUTHINFO preferences and finishes the screen. A LOGOUT extra equal to
 * LOGOUT clears that store and finishes, while an empty one leaves the sign-in and the screen in
 * place.
 */
package in.telsarex.visaservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Google sign-in and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    @Test
    public void successfulSignInIsStoredAndShown() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.google_sign_in_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // This is the request code the sign-in intent is started with.
        assertEquals(9001, signIn.requestCode);

        // The result carries the account as name, email, id and idToken extras.
        Intent account = new Intent().putExtra("name", "Asha").putExtra("email", "asha@example.com")
                .putExtra("id", "g-1").putExtra("idToken", "id-token");
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, account);

        assertEquals("Asha", ((TextView) activity.findViewById(R.id.loggedin_user)).getText().toString());
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.loggedin_user_email)).getText().toString());
        // Each field goes under its own key, with the authenticator recorded as google.
        SharedPreferences auth = authInfo();
        assertEquals("Asha", auth.getString("NAME", null));
        assertEquals("asha@example.com", auth.getString("EMAIL", null));
        assertEquals("g-1", auth.getString("ID", null));
        assertEquals("id-token", auth.getString("TOKEN", null));
        assertEquals("google", auth.getString("AUTHENTICATOR", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSignInShowsAToastAndStoresNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.google_sign_in_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();

        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());

        // A cancelled result gives a toast that joins a constant prefix with the no_network text.
        assertEquals("Could not Authenticate. " + activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(authInfo().getAll().isEmpty());
        // The screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logoutClearsTheSignInAndSignsOutOfGoogle() {
        signIn("asha@example.com", clientId());
        // Part of the logout completes on the main looper, so idle() runs before the checks.
        LoginActivity activity = logout();
        idle();
        assertTrue(authInfo().getAll().isEmpty());
        assertEquals("Logged out of your Google account", ShadowToast.getTextOfLatestToast());
        // Exactly one message is logged under the GoogleSignIn tag for the sign-out.
        assertEquals(1, ShadowLog.getLogsForTag("GoogleSignIn").size());
        assertTrue(activity.isFinishing());

        // With nothing stored, a second logout only reports that no one is logged in and still
        // finishes.
        LoginActivity again = logout();
        assertEquals("You are not logged in", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void anEmptyLogoutIsNoLogout() {
        signIn("asha@example.com", clientId());
        // An empty LOGOUT value does not match the LOGOUT marker, so the stored sign-in survives.
        Intent intent = new Intent(context(), LoginActivity.class).putExtra("LOGOUT", "");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("Asha", authInfo().getString("NAME", null));
        assertFalse(activity.isFinishing());
    }

    private static LoginActivity logout() {
        Intent intent = new Intent(context(), LoginActivity.class).putExtra("LOGOUT", "LOGOUT");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static SharedPreferences authInfo() {
        return context().getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE);
    }
}
