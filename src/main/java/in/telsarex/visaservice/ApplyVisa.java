/*
 * Lets a signed-in user pick a nationality, a destination and a current location from three
 * spinners and send a visa enquiry. onCreate starts LoadSpinnersTask, whose sorted lists from
 * LookupCache replace the resource-array adapters that onStart sets, but only for lists that come
 * back non-empty. A tap on submit checks the stored login, builds a VisaStatus from lookup keys
 * and the AUTHINFO preferences, and runs SubmitVisaTask. That task re-verifies the stored Google
 * or Facebook token before sending the enquiry, then shows the outcome in a dialog. Spinner
 * positions go to TEMP_STORE in onPause and are restored and removed in onResume.
 */
package in.telsarex.visaservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import in.telsarex.visaservice.a.ServiceClient;
import in.telsarex.visaservice.a.ServiceResponse;
import in.telsarex.visaservice.b.LookupCache;
import in.telsarex.visaservice.d.VisaStatus;

public class ApplyVisa extends BaseActivity {
    /**
     * Read by the click handler, filterDestinations and both tasks, so each adapter swap changes
     * what later reads see.
     */
    Spinner nationalitySpinner, destinationSpinner, locationSpinner;
    /**
     * Set just before SubmitVisaTask starts and read in its onPostExecute to greet the applicant
     * on success.
     */
    String applicantName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts are inflated without a parent and added to content_frame in order, so the
        // header sits above the form.
        LinearLayout frame = (LinearLayout) findViewById(R.id.content_frame);
        View headerView = getLayoutInflater().inflate(R.layout.header, null);
        View myContentsView = getLayoutInflater().inflate(R.layout.activity_apply_visa, null);

        frame.addView(headerView);
        frame.addView(myContentsView);

        TextView title = (TextView) findViewById(R.id.header_title);
        title.setTypeface(openSansBold);

        nationalitySpinner = (Spinner) findViewById(R.id.spnr_av_nat);
        destinationSpinner = (Spinner) findViewById(R.id.spnr_av_destination);
        locationSpinner = (Spinner) findViewById(R.id.spnr_av_mylocation);
        // Runs off the main thread; until it finishes, the spinners show whatever adapters onStart
        // set.
        new LoadSpinnersTask().execute((Void) null);

        Button submitButton = (Button) findViewById(R.id.submit_visa_request);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkLogin opens LoginActivity itself when it fails, so nothing else is done
                // here in that case.
                if (checkLogin()) {
                    String nationality = nationalitySpinner.getSelectedItem().toString();
                    String destination = destinationSpinner.getSelectedItem().toString();
                    String location = locationSpinner.getSelectedItem().toString();

                    // An empty selection text blocks the request; a spinner with no selected item
                    // is not covered by this check.
                    if (!nationality.equals("") && !destination.equals("") && !location.equals("")) {
                        // Each display string is turned back into its key through the named lookup
                        // table, for example the text chosen in the location spinner via STATES.
                        LookupCache lookup = new LookupCache(getApplicationContext());
                        SharedPreferences sp = getApplicationContext().getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE);

                        // The setter names are used as they stand: the three lookup keys go into
                        // key, name and count, and the stored NAME and EMAIL go into type and
                        // group.
                        VisaStatus enquiry = new VisaStatus();
                        enquiry.setKey(lookup.findKey("NATIONALITIES", nationality));
                        enquiry.setName(lookup.findKey("COUNTRIES", destination));
                        enquiry.setCount(lookup.findKey("STATES", location));
                        enquiry.setType(sp.getString("NAME", ""));
                        enquiry.setGroup(sp.getString("EMAIL", ""));
                        enquiry.setTitle("");

                        // Read from the same preference as the request's type field, so the
                        // greeting matches what was sent.
                        applicantName = sp.getString("NAME", "");
                        new SubmitVisaTask(enquiry).execute();
                    } else {
                        showSnackbar("Please provide all inputs");
                    }

                }
            }
        });


        // Both spinners call the same filter, so a clash is caught whichever side changes.
        nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
                filterDestinations();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        destinationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
                filterDestinations();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * A login counts as present when a non-empty EMAIL is stored.
     */
    private boolean checkLogin() {
        Context ctx = getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE);
        String email = sp.getString("EMAIL", "");
        String accessToken = sp.getString("TOKEN", "");

        // Only the EMAIL value decides here in practice, since getString with a "" default returns
        // "" rather than null for a missing TOKEN.
        if (email == null || email.equals("") || accessToken == null) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            return false;
        }
        return true;

    }

    /**
     * Shows which sign-in the submit will use: AUTHENTICATOR "google" or "facebook" gives that
     * icon and the plain submit label, and any other value, including a missing key read as "",
     * clears the icon and asks to log in. Called on restart, on resume and after a failed token
     * check clears AUTHINFO.
     */
    private void updateSubmitButton() {
        Context ctx = getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE);
        String auth = sp.getString("AUTHENTICATOR", "");

        Button button = (Button) findViewById(R.id.submit_visa_request);
        String buttonText = "";
        if (auth.equals("google")) {
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.google1, 0, 0, 0);
            buttonText = getResources().getString(R.string.submit_visa_request);
        } else if (auth.equals("facebook")) {
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook1, 0, 0, 0);
            buttonText = getResources().getString(R.string.submit_visa_request);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(android.R.color.transparent, 0, 0, 0);
            buttonText = getResources().getString(R.string.login_submit_visa_request);
        }
        button.setText(buttonText);

    }

    // When destination equals nationality, reload destinations without the selected one
    public void filterDestinations() {
        try {
            // Both texts are trimmed before comparing, so " India" and "India" count as a clash; a
            // null selection throws and lands in the catch below.
            if (nationalitySpinner.getSelectedItem().toString().trim().equals(destinationSpinner.getSelectedItem().toString().trim())) {
                LookupCache lookup = new LookupCache(getApplicationContext());
                // Rebuilt from the full COUNTRIES map, so a country removed earlier comes back. An
                // empty map falls back to the resource array that onStart shows.
                Map<String, String> destMap = lookup.loadMap("COUNTRIES");
                List<String> destList = new ArrayList(destMap.isEmpty() ? Arrays.asList(getResources().getStringArray(R.array.countires)) : destMap.values());
                // The untrimmed selected text is removed. Setting the new adapter moves the
                // destination selection to the first entry of the sorted list, so the clash is
                // gone after one pass.
                destList.remove(destinationSpinner.getSelectedItem().toString());
                Collections.sort(destList);
                OptionSpinnerAdapter destAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item, destList);
                destinationSpinner.setAdapter(destAdapter);
            }
        } catch (Exception e) {
            // Any failure here is only logged; the destination spinner keeps its previous adapter.
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The resource arrays are set on the first start only. A return from another screen keeps
        // the lists loaded from the cache, which the positions saved in onPause index.
        if (nationalitySpinner.getAdapter() == null) {
            OptionSpinnerAdapter nationalityAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item, Arrays.asList(getResources().getStringArray(R.array.nats)));
            OptionSpinnerAdapter destAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item, Arrays.asList(getResources().getStringArray(R.array.countires)));
            OptionSpinnerAdapter locationAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item, Arrays.asList(getResources().getStringArray(R.array.states)));
            nationalitySpinner.setAdapter(nationalityAdapter);
            destinationSpinner.setAdapter(destAdapter);
            locationSpinner.setAdapter(locationAdapter);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        updateSubmitButton();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // TEMP_STORE holds positions, not texts, so a restored index points into whichever adapter
        // the spinner has now.
        SharedPreferences vals = getApplicationContext().getSharedPreferences("TEMP_STORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = vals.edit();

        // Each key is removed once used, so a later resume without a matching pause leaves the
        // current selection alone.
        if (vals.contains("ApplyVisa_natSpnrVal")) {
            nationalitySpinner.setSelection(vals.getInt("ApplyVisa_natSpnrVal", 0));
            editor.remove("ApplyVisa_natSpnrVal");
        }

        if (vals.contains("ApplyVisa_destpnrVal")) {
            destinationSpinner.setSelection(vals.getInt("ApplyVisa_destpnrVal", 0));
            editor.remove("ApplyVisa_destpnrVal");
        }

        if (vals.contains("ApplyVisa_mylocSpnrVal")) {
            locationSpinner.setSelection(vals.getInt("ApplyVisa_mylocSpnrVal", 0));
            editor.remove("ApplyVisa_mylocSpnrVal");
        }

        // commit writes synchronously, so the removals are on disk before the button update below.
        editor.commit();

        updateSubmitButton();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every pause overwrites all three positions, which onResume then consumes.
        SharedPreferences vals = getSharedPreferences("TEMP_STORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = vals.edit();
        edit.putInt("ApplyVisa_natSpnrVal", nationalitySpinner.getSelectedItemPosition());
        edit.putInt("ApplyVisa_destpnrVal", destinationSpinner.getSelectedItemPosition());
        edit.putInt("ApplyVisa_mylocSpnrVal", locationSpinner.getSelectedItemPosition());
        edit.commit();
    }

    /**
     * Loads the three display lists from LookupCache in the background and applies them on the
     * main thread in onPostExecute.
     */
    private class LoadSpinnersTask extends AsyncTask<Void, Integer, Boolean> {
        List<String> locationList = new ArrayList<>();
        List<String> destList = new ArrayList<>();
        List<String> nationalityList = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                LookupCache lookup = new LookupCache(getApplicationContext());
                // Only the map values, the display texts, are kept; the keys are looked up again
                // with findKey at submit time.
                Map<String, String> destMap = lookup.loadMap("COUNTRIES");
                Collections.addAll(destList, destMap.values().toArray(new String[0]));

                Map<String, String> nationalityMap = lookup.loadMap("NATIONALITIES");
                Collections.addAll(nationalityList, nationalityMap.values().toArray(new String[0]));

                Map<String, String> locationMap = lookup.loadMap("STATES");
                Collections.addAll(locationList, locationMap.values().toArray(new String[0]));

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            // Always true, even after an exception; onPostExecute relies on the lists' emptiness
            // instead of this result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Each list is applied on its own, so if STATES fails to load, destinations and
            // nationalities still switch to the cached lists while locations keep the resource
            // array.
            if (!destList.isEmpty()) {
                Collections.sort(destList);
                OptionSpinnerAdapter destAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item, destList);
                destinationSpinner.setAdapter(destAdapter);
            }

            if (!nationalityList.isEmpty()) {
                Collections.sort(nationalityList);
                OptionSpinnerAdapter nationalityAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item, nationalityList);
                nationalitySpinner.setAdapter(nationalityAdapter);
            }

            if (!locationList.isEmpty()) {
                Collections.sort(locationList);
                OptionSpinnerAdapter locationAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item, locationList);
                locationSpinner.setAdapter(locationAdapter);
            }
        }
    }

    /**
     * Verifies the stored sign-in with the matching ServiceClient call, then sends the enquiry;
     * the flags below carry the outcome from the background thread to onPostExecute.
     */
    private class SubmitVisaTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * These initializers run when the task is constructed on the click, so the authenticator
         * is read once, before doInBackground.
         */
        SharedPreferences sp = getApplicationContext().getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE);
        String auth = sp.getString("AUTHENTICATOR", "");
        VisaStatus request;
        ProgressDialog pdLoading;
        /**
         * online turns false only when the network check fails; hasError is set by an ERROR verify
         * status, a failed send or an exception; success turns true only on a SUCCESS verify
         * status.
         */
        String error = "";
        String message = "";
        boolean hasError = false;
        boolean success = false;
        boolean online = true;

        SubmitVisaTask(VisaStatus enquiry) {
            request = enquiry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown indeterminate before the background work and dismissed first thing in
            // onPostExecute on every path.
            pdLoading = ProgressDialog.show(ApplyVisa.this, "Please Wait", getResources().getString(R.string.sending_request), true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Returning here leaves hasError and success untouched, so onPostExecute picks the
            // no-network message.
            if (!isNetworkAvailable()) {
                online = false;
                return false;
            }

            try {
                // A null status in this branch throws on equals and ends in the catch, whereas the
                // Facebook branch compares constant first, so a null status there matches nothing
                // and leaves success false.
                if (auth.equals("google")) {
                    String email = sp.getString("EMAIL", "");
                    String accessToken = sp.getString("TOKEN", "");
                    String clientId = getResources().getString(R.string.google_client_id);
                    ServiceClient spsvc = new ServiceClient();
                    ServiceResponse result = spsvc.verifyGoogleToken(email, accessToken, clientId);

                    // A status other than the three names sets no flag, leaving success false and
                    // hasError false, which onPostExecute treats as an invalid login.
                    String authResult = result.getStatus();
                    if (authResult.equals("SUCCESS")) {
                        success = true;
                    } else if (authResult.equals("FAIL")) {
                        success = false;
                    } else if (authResult.equals("ERROR")) {
                        hasError = true;
                        error = result.getErrorMessage();
                    }
                } else if (auth.equals("facebook")) {
                    String userId = sp.getString("ID", "");
                    String accessToken = sp.getString("TOKEN", "");
                    ServiceClient spsvc = new ServiceClient();
                    ServiceResponse res = spsvc.verifyFacebookToken(userId, accessToken);
                    String authResult = res.getStatus();
                    if ("SUCCESS".equals(authResult)) {
                        success = true;
                    } else if ("FAIL".equals(authResult)) {
                        success = false;
                    } else if ("ERROR".equals(authResult)) {
                        hasError = true;
                        error = res.getErrorMessage();
                    }
                } else {
                    success = false;
                }

                // Reached with success false for FAIL, ERROR, an unknown status or an unknown
                // authenticator; onPostExecute tells them apart by hasError.
                if (!success) {
                    return false;
                }

                // The enquiry is built and sent only after the token check above has passed.
                ServiceClient sc = new ServiceClient();
                String enquiryRequest = sc.buildEnquiryEnvelope(request);

                ServiceResponse response = sc.sendSoapRequest(enquiryRequest, "GET", sc.enquiryInsertAction);
                // A null response sets no flag and falls through to return false with success true
                // and hasError false, so the dialog shows the generic error_submit_request text.
                if (response != null) {
                    if ("SUCCESS".equals(response.getStatus())) {
                        return true;
                    } else {
                        error = response.getErrorMessage();
                        hasError = true;
                        return false;
                    }
                }
            } catch (Exception e) {
                // Any exception from verification or sending replaces the error text with a fixed
                // message and marks an error, so the stored login is kept.
                e.printStackTrace();
                error = "Sorry, could not process";
                hasError = true;
                Crashlytics.logException(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissed before any branch, so the dialog below never shows over the progress
            // spinner.
            pdLoading.dismiss();

            String msg = getResources().getString(R.string.error_submit_request);
            String title = getResources().getString(R.string.request_cannot_process);

            // Order matters: success first, then no network, then a reported error, and only then
            // a failed token check; msg and title keep their defaults when none match.
            if (result) {
                msg = applicantName + ", " + getResources().getString(R.string.request_processed);
                title = "Thank You";
            } else if (!online) {
                msg = getResources().getString(R.string.no_network);
                title = "Not connected";
            } else if (hasError) {
                if (error != null) {
                    msg = getResources().getString(R.string.error_submit_request) + "\n" + error;
                } else {
                    msg = getResources().getString(R.string.error_submit_request);
                }
                title = getResources().getString(R.string.request_cannot_process);
            } else if (!success) {
                Context ctx = getApplicationContext();
                ctx.getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE).edit().clear().commit();
                updateSubmitButton();
                msg = getResources().getString(R.string.login_invalid);
                title = "Login";
            }
            // A single OK button with no listener just closes the dialog; the form is left as it
            // was for every outcome.
            AlertDialog.Builder builder = new AlertDialog.Builder(ApplyVisa.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }
}
