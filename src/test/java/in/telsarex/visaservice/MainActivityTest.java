/*
 * Robolectric tests of the home screen. After setup and idle() it must show six visible, labelled
 * cards in their fonts, and it must have downloaded the countries, nationalities and states from
 * the stub into the LookupCache. Its cards are checked by the intents their clicks start.
 */
package in.telsarex.visaservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.telsarex.visaservice.b.LookupCache;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void homeScreenShowsTheCardsAndCachesTheLookupData() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued download results so the cache is filled before it is read.
        idle();

        assertEquals(activity.openSansBold, ((TextView) activity.findViewById(R.id.header_title)).getTypeface());
        int[] labels = {R.id.tv_visaplan, R.id.tv_track_visa, R.id.tv_visa_docs, R.id.tv_avisa, R.id.tv_contact_us,
                R.id.tv_about_us};
        String[] texts = {"Visa Plan", "Track Visa", "Visa Documents", "Apply Visa", "Contact Us", "About Us"};
        // labels and texts are parallel arrays, so entry i of each names the same card.
        for (int i = 0; i < labels.length; i++) {
            TextView label = activity.findViewById(labels[i]);
            assertEquals(texts[i], label.getText().toString());
            assertEquals(activity.exoBold, label.getTypeface());
            // The parent of each label is its card, which must be visible.
            assertEquals(View.VISIBLE, ((View) label.getParent()).getVisibility());
        }

        LookupCache cache = new LookupCache(activity);
        // Whole-map equality means every entry of each stub list is cached under its key.
        assertEquals(stub.countries, cache.loadMap("COUNTRIES"));
        assertEquals(stub.nationalities, cache.loadMap("NATIONALITIES"));
        assertEquals(stub.states, cache.loadMap("STATES"));
    }

    @Test
    public void cardsOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.cv_visa_plan).performClick();
        assertEquals(VisaPlan.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.cv_about_us).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewBase.class.getName(), about.getComponent().getClassName());
        // The About card opens WebViewBase with the about page address as its URL extra.
        assertEquals("https://www.travel-desk.example/about.aspx", about.getStringExtra("URL"));
    }
}
