/*
 * Drives the visa plan search in Robolectric. The VisaPlan screen's spinners are filled, chosen
 * and submitted, and the Intent it starts is checked for its three extras. That same Intent then
 * builds a TravelPlanActivity, whose country, required-visa text, plan rows and tabs are checked.
 * The other tests cover a search with no cached lookup data, a submit with empty choices, and a
 * plan screen opened offline. Each test calls idle() after building an activity or clicking, and
 * before it reads what the screen shows.
 */
package in.telsarex.visaservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The visa plan search, from VisaPlan to the travel plan screen. */
@RunWith(RobolectricTestRunner.class)
public class VisaPlanSearchTest extends AppTest {

    @Test
    public void searchShowsThePlansOfBothVisaTypes() {
        cacheLookupData();
        VisaPlan search = Robolectric.buildActivity(VisaPlan.class).setup().get();
        idle();
        Spinner nationality = search.findViewById(R.id.spnr_vp_nat);
        Spinner destination = search.findViewById(R.id.spnr_vp_destination);
        List<String> names = new ArrayList<>(stub.nationalities.values());
        // sort(null) uses String's natural order, so the spinner must list the stub's nationality
        // names sorted.
        names.sort(null);
        assertEquals(names, items(nationality));

        choose(nationality, "India");
        choose(destination, "India");
        // Once India is the nationality, the destination list no longer offers it.
        assertFalse(items(destination).contains("India"));
        choose(destination, "Thailand");
        choose(search.findViewById(R.id.spnr_vp_state), "Delhi");
        search.findViewById(R.id.submit_visa_plan).performClick();
        // getNextStartedActivity hands back the Intent the submit click started; its extras carry
        // the chosen names.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("India", next.getStringExtra("NATIONALITY"));
        assertEquals("Thailand", next.getStringExtra("DESTINATION"));
        assertEquals("Delhi", next.getStringExtra("STATE"));

        // The plan screen is built from that exact Intent, so it opens as the search would open
        // it.
        TravelPlanActivity plans = Robolectric.buildActivity(TravelPlanActivity.class, next).setup().get();
        idle();
        assertEquals("Thailand", ((TextView) plans.findViewById(R.id.visa_country_text)).getText().toString());
        assertNotNull(((ImageView) plans.findViewById(R.id.visa_country_image)).getDrawable());
        TextView required = plans.findViewById(R.id.visa_isrequired);
        // The first tab shows at start, so the required text is the tourist visa's value until the
        // second tab is clicked.
        assertEquals("Visa on Arrival", required.getText().toString());
        // Both lists are read with the tourist-visa row ids, so business rows must use the same
        // row layout.
        assertRows(plans.findViewById(R.id.ll_tvplans), stub.plans.get("101|4|TV"));
        assertRows(plans.findViewById(R.id.ll_bvplans), stub.plans.get("101|4|BV"));

        ViewGroup tabs = plans.findViewById(R.id.tabs);
        assertEquals("Tourist Visa", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Business Visa", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the second tab must switch the required-visa text to the business visa's value.
        tabs.getChildAt(1).performClick();
        assertEquals("Visa Required", required.getText().toString());
    }

    @Test
    public void withoutTheCacheTheNationalitiesComeFromTheResources() {
        VisaPlan search = Robolectric.buildActivity(VisaPlan.class).setup().get();
        idle();
        assertEquals(Arrays.asList(search.getResources().getStringArray(R.array.nats)),
                items(search.findViewById(R.id.spnr_vp_nat)));
        // The destinations and states have no list until the cache gives one.
        search.findViewById(R.id.submit_visa_plan).performClick();
        idle();
        // Each empty field's name is followed by two spaces; with no cache, all three fields are
        // named.
        assertEquals("Please select Nationality  Destination  State  ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyChoiceIsNamed() {
        cacheLookupData();
        VisaPlan search = Robolectric.buildActivity(VisaPlan.class).setup().get();
        idle();
        // A blank nationality equals the blank destination, so the blank destination is taken away.
        search.findViewById(R.id.submit_visa_plan).performClick();
        idle();
        assertEquals("Please select Nationality  State  ", ShadowToast.getTextOfLatestToast());
        // The warning stops the submit, so no activity is started.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void offlineSearchShowsNoPlans() {
        cacheLookupData();
        goOffline();
        // The extras the search would add are set by hand, so the plan screen is tested on its
        // own.
        Intent intent = new Intent(context(), TravelPlanActivity.class).putExtra("NATIONALITY", "India")
                .putExtra("DESTINATION", "Thailand").putExtra("STATE", "Delhi");
        TravelPlanActivity plans = Robolectric.buildActivity(TravelPlanActivity.class, intent).setup().get();
        idle();
        assertEquals(plans.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // Offline, no plan rows are added and the required-visa text stays empty.
        assertEquals(0, ((ViewGroup) plans.findViewById(R.id.ll_tvplans)).getChildCount());
        assertEquals("", ((TextView) plans.findViewById(R.id.visa_isrequired)).getText().toString());
    }

    /**
     * The child count must equal the number of expected plans. Row i must then show plan[1] to
     * plan[4] as duration, entries, processing time and fees; plan[0] is never compared.
     */
    private static void assertRows(LinearLayout rows, List<String[]> expected) {
        assertEquals(expected.size(), rows.getChildCount());
        for (int i = 0; i < expected.size(); i++) {
            String[] plan = expected.get(i);
            assertEquals(plan[1], text(rows.getChildAt(i), R.id.tv_tvisa_duration));
            assertEquals(plan[2], text(rows.getChildAt(i), R.id.tv_tvisa_entries));
            assertEquals(plan[3], text(rows.getChildAt(i), R.id.tv_tvisa_proctime));
            assertEquals(plan[4], text(rows.getChildAt(i), R.id.tv_tvisa_fees));
        }
    }

    /**
     * A row without a view of that id makes getText throw NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
