/*
 * Robolectric tests of the visa enquiry screen against the stub service. filledForm caches the
 * lookup lists, builds ApplyVisa, idles so its spinners fill, and picks nationality, destination
 * and location. Tests then vary the stored sign-in, the network or the choices and check what
 * reached stub.enquiries, the button text, the stored AUTHINFO and the latest dialog or toast.
 */
package in.telsarex.visaservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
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

/** The visa enquiry. */
@RunWith(RobolectricTestRunner.class)
public class ApplyVisaTest extends AppTest {

    @Test
    public void enquiryIsSentWithTheChosenIdsAndTheUser() {
        signIn("asha@example.com", clientId());
        ApplyVisa form = filledForm().get();
        Button submit = form.findViewById(R.id.submit_visa_request);
        assertEquals(form.getString(R.string.submit_visa_request), submit.getText().toString());
        // Index 0 of getCompoundDrawables is the start or left drawable; signed in, the button
        // carries a bitmap icon, and signed out it does not.
        assertTrue(submit.getCompoundDrawables()[0] instanceof BitmapDrawable);
        submit.performClick();
        idle();

        // The stub appends each enquiry it receives, so the last one is this submission, with keys
        // such as dectionation_id as the screen sends them.
        Map<String, String> enquiry = stub.enquiries.get(stub.enquiries.size() - 1);
        assertEquals("102", enquiry.get("national_id"));
        assertEquals("1", enquiry.get("dectionation_id"));
        assertEquals("22", enquiry.get("residing_country_id"));
        assertEquals("Asha", enquiry.get("full_name"));
        assertEquals("asha@example.com", enquiry.get("email_id"));
        // The greeting starts with the NAME stored by signIn.
        assertDialog("Thank You", "Asha, " + form.getString(R.string.request_processed));
    }

    @Test
    public void enquiryNeedsASignInAndEveryChoice() {
        ApplyVisa form = filledForm().get();
        Button submit = form.findViewById(R.id.submit_visa_request);
        assertEquals(form.getString(R.string.login_submit_visa_request), submit.getText().toString());
        assertFalse(submit.getCompoundDrawables()[0] instanceof BitmapDrawable);
        submit.performClick();
        // Signed out, submitting opens LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        signIn("asha@example.com", clientId());
        // Selecting the blank entry of the location list leaves one choice missing, so submitting
        // shows a toast instead of sending.
        choose(form.findViewById(R.id.spnr_av_mylocation), "");
        form.findViewById(R.id.submit_visa_request).performClick();
        idle();
        assertEquals("Please provide all inputs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedTokenClearsTheSignIn() {
        signIn("asha@example.com", "another-client");
        // The count is taken before submitting, so the assertion below proves the refused token
        // sent no enquiry.
        int stored = stub.enquiries.size();
        ApplyVisa form = filledForm().get();
        form.findViewById(R.id.submit_visa_request).performClick();
        idle();

        assertEquals(stored, stub.enquiries.size());
        // The refusal wipes every stored AUTHINFO entry, not only the token.
        assertTrue(context().getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(form.getString(R.string.login_submit_visa_request),
                ((Button) form.findViewById(R.id.submit_visa_request)).getText().toString());
        assertDialog("Login", form.getString(R.string.login_invalid));
    }

    @Test
    public void offlineEnquiryShowsNotConnected() {
        signIn("asha@example.com", clientId());
        ApplyVisa form = filledForm().get();
        // The form fills while online, and only the submit finds the network gone.
        goOffline();
        form.findViewById(R.id.submit_visa_request).performClick();
        idle();
        assertDialog("Not connected", form.getString(R.string.no_network));
    }

    @Test
    public void choicesSurviveASignInOnTheWay() {
        ActivityController<ApplyVisa> controller = filledForm();
        Spinner[] spinners = {controller.get().findViewById(R.id.spnr_av_nat),
                controller.get().findViewById(R.id.spnr_av_destination), controller.get().findViewById(R.id.spnr_av_mylocation)};
        // The destination changes to Thailand, so the enquiry below must carry the kept choice
        // rather than filledForm's India.
        choose(spinners[1], "Thailand");
        int[] positions = {spinners[0].getSelectedItemPosition(), spinners[1].getSelectedItemPosition(),
                spinners[2].getSelectedItemPosition()};

        // The first click, while signed out, opens the sign-in, and pause and stop follow as when
        // another activity covers this one.
        controller.get().findViewById(R.id.submit_visa_request).performClick();
        controller.pause().stop();
        signIn("asha@example.com", clientId());
        // Restarting after the sign-in must keep every spinner position and now let the enquiry
        // through.
        controller.restart().start().resume();
        idle();
        for (int i = 0; i < spinners.length; i++) {
            assertEquals(positions[i], spinners[i].getSelectedItemPosition());
        }
        controller.get().findViewById(R.id.submit_visa_request).performClick();
        idle();
        Map<String, String> enquiry = stub.enquiries.get(stub.enquiries.size() - 1);
        assertEquals("102", enquiry.get("national_id"));
        assertEquals("4", enquiry.get("dectionation_id"));
        assertEquals("22", enquiry.get("residing_country_id"));
    }

    @Test
    public void aDownloadWithoutCountriesStillLeavesDestinations() {
        // Only COUNTRIES is cached, as an empty map, yet the form still offers nationality and
        // destination options.
        new LookupCache(context()).saveMap(new HashMap<>(), "COUNTRIES");
        signIn("asha@example.com", clientId());
        ApplyVisa form = Robolectric.buildActivity(ApplyVisa.class).setup().get();
        idle();
        Spinner destination = form.findViewById(R.id.spnr_av_destination);
        choose(form.findViewById(R.id.spnr_av_nat), "India");
        // The chosen nationality is left out of the destinations.
        assertFalse(items(destination).contains("India"));
        assertTrue(items(destination).contains("Thailand"));
        form.findViewById(R.id.submit_visa_request).performClick();
        idle();
        // With no location chosen, submitting still gives the missing-input toast.
        assertEquals("Please provide all inputs", ShadowToast.getTextOfLatestToast());
    }

    /** Chooses Kenya, India and Karnataka from the cached lists. */
    private static ActivityController<ApplyVisa> filledForm() {
        cacheLookupData();
        ActivityController<ApplyVisa> controller = Robolectric.buildActivity(ApplyVisa.class).setup();
        ApplyVisa form = controller.get();
        // Lets queued main-looper work fill the spinners before options are chosen.
        idle();
        choose(form.findViewById(R.id.spnr_av_nat), "Kenya");
        choose(form.findViewById(R.id.spnr_av_destination), "India");
        choose(form.findViewById(R.id.spnr_av_mylocation), "Karnataka");
        return controller;
    }
}
