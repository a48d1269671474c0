/*
 * Robolectric tests of the documents flow. VisaDocumentation collects nationality, destination,
 * state and visa type, then starts VisaDocsView with their ids as the NATID, DESTID, STATEID and
 * VTYPE extras. VisaDocsView loads the checklist page for those ids and e-mails it through the
 * stub service when an accepted sign-in is stored. The checklist helper builds that view straight
 * from such an intent, skipping the form.
 */
package in.telsarex.visaservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import in.telsarex.visaservice.b.LookupCache;

/** The documents checklist and its e-mail. */
@RunWith(RobolectricTestRunner.class)
public class VisaDocsTest extends AppTest {

    @Test
    public void checklistOpensForTheChosenIdsAndVisaType() {
        cacheLookupData();
        VisaDocumentation form = Robolectric.buildActivity(VisaDocumentation.class).setup().get();
        idle();
        choose(form.findViewById(R.id.spnr_vd_nat), "Kenya");
        choose(form.findViewById(R.id.spnr_vd_destination), "India");
        choose(form.findViewById(R.id.spnr_vd_state), "Karnataka");

        form.findViewById(R.id.submit_vd_request).performClick();
        idle();
        // With all three lists chosen but no visa type, the toast names only the visa type and
        // nothing starts.
        assertEquals("Please select Visa Type", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        RadioGroup visaType = form.findViewById(R.id.rg_vd_visa_type);
        visaType.check(R.id.rb_vd_tourist);
        form.findViewById(R.id.submit_vd_request).performClick();
        // Tourist is sent as VTYPE 1, and business below as 2.
        assertEquals("1", shadowOf(form).getNextStartedActivity().getStringExtra("VTYPE"));

        visaType.check(R.id.rb_vd_business);
        form.findViewById(R.id.submit_vd_request).performClick();
        Intent checklist = shadowOf(form).getNextStartedActivity();
        assertEquals(VisaDocsView.class.getName(), checklist.getComponent().getClassName());

        // The intent the form started is replayed to build the checklist view.
        VisaDocsView view = Robolectric.buildActivity(VisaDocsView.class, checklist).setup().get();
        // The page address carries the ids as nati, dest, type and cent, the last taken from
        // STATEID.
        assertEquals("https://www.docs-portal.example/result_visa_checklist_mob.aspx?nati=102&dest=1&type=2&cent=22",
                shadowOf((WebView) view.findViewById(R.id.webview_vdocs)).getLastLoadedUrl());
    }

    @Test
    public void choicesSurviveOpeningTheChecklistAndComingBack() {
        cacheLookupData();
        ActivityController<VisaDocumentation> controller = Robolectric.buildActivity(VisaDocumentation.class).setup();
        VisaDocumentation form = controller.get();
        idle();
        choose(form.findViewById(R.id.spnr_vd_nat), "Kenya");
        choose(form.findViewById(R.id.spnr_vd_destination), "Thailand");
        choose(form.findViewById(R.id.spnr_vd_state), "Karnataka");
        ((RadioGroup) form.findViewById(R.id.rg_vd_visa_type)).check(R.id.rb_vd_tourist);
        form.findViewById(R.id.submit_vd_request).performClick();
        // This consumes the first intent, so the one read after the restart comes from a new
        // start.
        shadowOf(form).getNextStartedActivity();

        // A full pause, stop, restart cycle, as when returning from the checklist, after which the
        // spinners must keep their choices.
        controller.pause().stop().restart().start().resume();
        idle();
        form.findViewById(R.id.submit_vd_request).performClick();
        Intent checklist = shadowOf(form).getNextStartedActivity();
        assertEquals("102", checklist.getStringExtra("NATID"));
        assertEquals("4", checklist.getStringExtra("DESTID"));
        assertEquals("22", checklist.getStringExtra("STATEID"));
    }

    @Test
    public void withoutLookupDataTheFormStillAsksForTheChoices() {
        VisaDocumentation form = Robolectric.buildActivity(VisaDocumentation.class).setup().get();
        idle();
        form.findViewById(R.id.submit_vd_request).performClick();
        idle();
        // With nothing cached and nothing chosen, the toast lists every missing choice, joined by
        // double spaces.
        assertEquals("Please select Nationality  Destination  State  Visa Type", ShadowToast.getTextOfLatestToast());

        // A download without lists caches them empty.
        LookupCache cache = new LookupCache(context());
        for (String list : new String[] {"COUNTRIES", "NATIONALITIES", "STATES"}) {
            cache.saveMap(new HashMap<>(), list);
        }
        Spinner destination = form.findViewById(R.id.spnr_vd_destination);
        choose(form.findViewById(R.id.spnr_vd_nat), "India");
        // India is not among the destinations once it is the nationality, as the next assertion
        // checks.
        choose(destination, "India");
        assertFalse(items(destination).contains("India"));
        assertTrue(items(destination).contains("Thailand"));
    }

    @Test
    public void emailingNeedsASignIn() {
        // The view is built without a stored sign-in, so the button offers to log in first.
        VisaDocsView view = checklist("102");
        assertEquals(view.getString(R.string.login_email_docs), ((Button) view.findViewById(R.id.submit_email_vdlist)).getText().toString());
        view.findViewById(R.id.submit_email_vdlist).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checklistIsEmailedToTheSignedInUser() {
        signIn("asha@example.com", clientId());
        VisaDocsView view = checklist("102");
        assertEquals(view.getString(R.string.submit_email_docs), ((Button) view.findViewById(R.id.submit_email_vdlist)).getText().toString());
        view.findViewById(R.id.submit_email_vdlist).performClick();
        idle();

        // The stub appends each mail it is asked to send, so the last one is this one, filled from
        // the stored sign-in and the intent's ids.
        Map<String, String> mail = stub.outbox.get(stub.outbox.size() - 1);
        assertEquals("asha@example.com", mail.get("MailTo"));
        assertEquals("Asha", mail.get("FirstName"));
        assertEquals("102", mail.get("NationalityId"));
        assertEquals("1", mail.get("DestinationId"));
        assertEquals("2", mail.get("VisaTypeId"));
        // The dialog ends with the address the checklist went to.
        assertDialog("Thank You", "Asha, " + view.getString(R.string.request_email_docs_done) + " on asha@example.com");
    }

    @Test
    public void aRefusedTokenClearsTheSignIn() {
        // Here the token's e-mail differs from the stored one, and that alone gets the token
        // refused.
        signIn("someone.else@example.com", clientId());
        VisaDocsView view = checklist("102");
        view.findViewById(R.id.submit_email_vdlist).performClick();
        idle();

        // As on the enquiry screen, the refusal wipes AUTHINFO and the button returns to its
        // log-in text.
        assertTrue(context().getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(view.getString(R.string.login_email_docs), ((Button) view.findViewById(R.id.submit_email_vdlist)).getText().toString());
        assertDialog("Login", view.getString(R.string.login_invalid));
    }

    @Test
    public void aServiceErrorIsShown() {
        signIn("asha@example.com", clientId());
        int sent = stub.outbox.size();
        // With nationality 999 the stub answers with an error, shown with code 500 in the dialog,
        // and sends nothing.
        VisaDocsView view = checklist("999");
        view.findViewById(R.id.submit_email_vdlist).performClick();
        idle();

        assertEquals(sent, stub.outbox.size());
        // The message joins error_submit_request, a newline and the service's error text with its
        // code.
        assertDialog(view.getString(R.string.request_cannot_process),
                view.getString(R.string.error_submit_request) + "\nSorry, could not process: 500");
    }

    private static VisaDocsView checklist(String nationalityId) {
        // Every extra except the nationality is constant: destination 1, state 22 and visa type 2.
        Intent intent = new Intent(context(), VisaDocsView.class).putExtra("NATID", nationalityId).putExtra("DESTID", "1")
                .putExtra("STATEID", "22").putExtra("VTYPE", "2");
        return Robolectric.buildActivity(VisaDocsView.class, intent).setup().get();
    }

}
