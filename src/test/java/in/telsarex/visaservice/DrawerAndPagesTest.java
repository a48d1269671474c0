/*
 * Robolectric tests of the drawer menu in TrackVisa, of reference tracking, and of WebViewBase
 * pages. Screens are checked by the intents they start, read with getNextStartedActivity, and
 * WebViewBase through the shadow of its WebView, which records the last URL or data it was asked
 * to load.
 */
package in.telsarex.visaservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The drawer menu, tracking and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndPagesTest extends AppTest {

    @Test
    public void drawerShowsTheUserAndItsItemsOpenTheirScreens() throws Exception {
        signIn("asha@example.com", clientId());
        TrackVisa activity = Robolectric.buildActivity(TrackVisa.class).setup().get();
        View drawer = activity.findViewById(R.id.drawer_menu);
        assertEquals(View.GONE, drawer.getVisibility());

        ((ViewGroup) activity.findViewById(R.id.header_title).getParent()).getChildAt(0).performClick();
        // The first child beside the header title opens the drawer, which then shows the stored
        // name and e-mail.
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals("Asha", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.user_email)).getText().toString());

        ListView menu = activity.findViewById(R.id.drawer_menu_list);
        // There are nine items, and the positions used below are 7 for the privacy page, 8 for
        // logout and 3 for apply.
        assertEquals(9, menu.getAdapter().getCount());
        menu.performItemClick(null, 7, 7);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewBase.class.getName(), privacy.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy_policy.html", privacy.getStringExtra("URL"));
        // Opening the asset throws if privacy_policy.html is not packaged, so this checks that the
        // page exists.
        context().getAssets().open("privacy_policy.html").close();
        // Choosing an item closes the drawer.
        assertEquals(View.GONE, drawer.getVisibility());

        menu.performItemClick(null, 8, 8);
        Intent logout = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals("LOGOUT", logout.getStringExtra("LOGOUT"));
        // Logout leaves TrackVisa open, unlike the apply item below, which finishes it.
        assertFalse(activity.isFinishing());

        menu.performItemClick(null, 3, 3);
        assertEquals(ApplyVisa.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trackingNeedsAFourteenCharacterReference() {
        TrackVisa activity = Robolectric.buildActivity(TrackVisa.class).setup().get();
        TextView reference = activity.findViewById(R.id.actv_tv_ref);

        // Seven characters is too few.
        reference.setText("AB12345");
        activity.findViewById(R.id.submit_track_visa).performClick();
        idle();
        assertEquals("Please provide a 14 digit reference number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Exactly 14 characters, counting letters, the space and symbols: A, B, space, 1, 2, 3, /,
        // 4, 5, 6, &, 7, 8, 9. It is URL-encoded into refno, so the space becomes %20, / becomes
        // %2F and & becomes %26.
        reference.setText("AB 123/456&789");
        activity.findViewById(R.id.submit_track_visa).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewBase.class.getName(), result.getComponent().getClassName());
        assertEquals("https://www.travel-desk.example/tracking_result.aspx?refno=AB%20123%2F456%26789",
                result.getStringExtra("URL"));
    }

    @Test
    public void webPageLoadsItsUrlTheDefaultPageOrTheOfflineNotice() {
        Intent page = new Intent(context(), WebViewBase.class).putExtra("URL", "https://www.travel-desk.example/about.aspx");
        assertEquals("https://www.travel-desk.example/about.aspx", webView(page).getLastLoadedUrl());
        // Without a URL extra the page loads a default address.
        assertEquals("https://www.travel-portal.example", webView(new Intent(context(), WebViewBase.class)).getLastLoadedUrl());

        goOffline();
        ShadowWebView offline = webView(page);
        // Offline, no URL is loaded, and an inline notice is loaded as data instead.
        assertNull(offline.getLastLoadedUrl());
        assertTrue(offline.getLastLoadData().data.contains("Not connected to internet"));
    }

    private static ShadowWebView webView(Intent intent) {
        // setup() runs the lifecycle to resumed, so the load has already been requested.
        WebViewBase activity = Robolectric.buildActivity(WebViewBase.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webview_base));
    }
}
