/*
 * Collects a nationality, destination country, state and tourist-or-other visa type, then opens
 * VisaDocsView with the cache keys of the three choices and a visa type code. The spinners first
 * get resource arrays in onStart. LoadOptionsTask then swaps in sorted lists read from LookupCache
 * for each cached category that is not empty. Selecting in either the nationality or the
 * destination spinner runs filterDestinations, so the two cannot stay equal. Selected positions
 * are written to the "TEMP_STORE" preferences in onPause and read back once in onResume.
 */
package in.telsarex.visaservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import in.telsarex.visaservice.b.LookupCache;

public class VisaDocumentation extends BaseActivity{

    /**
     * Assigned in onCreate and read by filterDestinations, the task, the click handler and the
     * pause and resume hooks, so all of those depend on onCreate having run first.
     */
    Spinner nationalitySpinner;
    Spinner destinationSpinner;
    Spinner stateSpinner;

    /**
     * Stops the nationality and destination from naming the same country. When the two selections
     * match after trimming, the destination list is rebuilt from every cached country, or the
     * resource array when none is cached, except the current destination text.
     */
    public void filterDestinations(){
        try {
            // Both texts are trimmed, so "Japan" and "Japan " count as the same choice; a spinner
            // with no selected item throws here and ends in the catch block.
            if (nationalitySpinner.getSelectedItem().toString().trim().equals(destinationSpinner.getSelectedItem().toString().trim())) {
                LookupCache cache = new LookupCache(getApplicationContext());
                Map<String, String> allCountries = cache.loadMap("COUNTRIES");
                // The cached names are copied into a new list, so the removal and sort below leave
                // the cache map unchanged.
                List<String> tempCountries = new ArrayList<>(allCountries.isEmpty()
                        ? Arrays.asList(getResources().getStringArray(R.array.countires)) : allCountries.values());
                // remove drops only the first entry equal to the untrimmed destination text; for
                // example, with both spinners on "Japan" the new list holds every country but
                // "Japan".
                tempCountries.remove(destinationSpinner.getSelectedItem().toString());
                Collections.sort(tempCountries);
                OptionSpinnerAdapter countryAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
                        tempCountries);
                destinationSpinner.setAdapter(countryAdapter);
            }
        }catch (Exception e){
            // Any failure while comparing or rebuilding is reported to Crashlytics; because
            // setAdapter is the last step, an earlier failure leaves the current destination list
            // in place.
            Crashlytics.logException(e);
        }
    }

    /**
     * Reads countries, nationalities and states from LookupCache in doInBackground and installs
     * them in onPostExecute on the main thread. The three lists are written only in the first step
     * and read only in the second, and AsyncTask runs those steps in that order.
     */
    private  class LoadOptionsTask extends AsyncTask<Void, Void, Boolean>{
         List<String> countries = new ArrayList<String>();
         List<String> nationalities = new ArrayList<String>();
         List<String> states = new ArrayList<String>();


        /**
         * Copies the values of each cached map into its list in the map's iteration order; keys
         * are dropped here and looked up again by text on submit. An exception stops the remaining
         * loads and leaves the later lists empty. The value returned is false in every case.
         */
        protected Boolean loadOptions(Void... params) {
            try {
                LookupCache cache1 = new LookupCache(getApplicationContext());
                Map<String, String> allCountries = cache1.loadMap("COUNTRIES");
                Iterator<String> countriesItr = allCountries.values().iterator();
                while (countriesItr.hasNext()) {
                    String country = countriesItr.next();
                    countries.add(country);
                }

                Map<String, String> allNations = cache1.loadMap("NATIONALITIES");
                Iterator<String> nationsItr = allNations.values().iterator();
                while (nationsItr.hasNext()) {
                    String nation = nationsItr.next();
                    nationalities.add(nation);
                }

                Map<String, String> allStates = cache1.loadMap("STATES");
                Iterator<String> statesItr = allStates.values().iterator();
                while (statesItr.hasNext()) {
                    String state = statesItr.next();
                    states.add(state);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }

        protected void populateSpinners(Boolean result){
            // An empty list keeps the spinner on whatever adapter it already has, such as the
            // resource array set in onStart.
            if(!countries.isEmpty()) {
                // Sorting uses String natural order, so names order by character code, with
                // capital letters before lowercase.
                Collections.sort(countries);
                OptionSpinnerAdapter countryAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
                        countries);
                destinationSpinner.setAdapter(countryAdapter);
            }

            if(!nationalities.isEmpty()) {
                Collections.sort(nationalities);
                OptionSpinnerAdapter nationalityAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
                        nationalities);
                nationalitySpinner.setAdapter(nationalityAdapter);
            }

            if(!states.isEmpty()) {
                Collections.sort(states);
                OptionSpinnerAdapter stateAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
                        states);
                stateSpinner.setAdapter(stateAdapter);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadOptions(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            populateSpinners(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = (LinearLayout)findViewById(R.id.content_frame);
        View header = getLayoutInflater().inflate(R.layout.header, null);
        View vdFmrl = getLayoutInflater().inflate(R.layout.activity_visa_documentation, null);
        content.addView(header);
        content.addView(vdFmrl);

        TextView header_title = (TextView)findViewById(R.id.header_title);
        header_title.setTypeface(openSansBold);
        TextView visaTypeLabel = (TextView)findViewById(R.id.tv_vd_visatype);
        visaTypeLabel.setTypeface(openSansRegular);
        nationalitySpinner = (Spinner)findViewById(R.id.spnr_vd_nat);
        destinationSpinner = (Spinner)findViewById(R.id.spnr_vd_destination);
        stateSpinner = (Spinner)findViewById(R.id.spnr_vd_state);
        new LoadOptionsTask().execute();
        Button submit = (Button)findViewById(R.id.submit_vd_request);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nationalityTxt = nationalitySpinner.getSelectedItem().toString();
                String destinationTxt = destinationSpinner.getSelectedItem().toString();
                String stateTxt = stateSpinner.getSelectedItem().toString();
                RadioGroup visa_group = (RadioGroup)findViewById(R.id.rg_vd_visa_type);
                int selected = visa_group.getCheckedRadioButtonId();
                boolean isMissingNat = nationalityTxt.equals("");
                boolean isMissingDest = destinationTxt.equals("");
                boolean isMissingState = stateTxt.equals("");

                // The three display texts are turned back into cache keys before validation, and
                // these keys, not the texts, go to the next screen.
                LookupCache cache = new LookupCache(getApplicationContext());
                String nationId = cache.findKey("NATIONALITIES", nationalityTxt);
                String destId = cache.findKey("COUNTRIES", destinationTxt);
                String stateId = cache.findKey("STATES", stateTxt);
                // Only the tourist button gives "1"; any other checked button gives "2". With
                // nothing checked (-1) the value is computed, but the check below returns first.
                String visaType = selected == R.id.rb_vd_tourist ? "1" : "2";


                // All gaps go into one message: with no state and no visa type chosen it reads
                // "Please select State  Visa Type".
                if(isMissingNat || isMissingDest || isMissingState || selected == -1){

                    String msg =  "Please select " + (isMissingNat ? "Nationality  " : "") + (isMissingDest ? "Destination  ": "") +
                            (isMissingState ? "State  ": "") + (selected == -1 ? "Visa Type": "");
                    showSnackbar(msg);
                    return;
                }
                Intent nextPage = new Intent(getApplicationContext(), VisaDocsView.class);
                nextPage.putExtra("NATID", nationId);
                nextPage.putExtra("DESTID", destId);
                nextPage.putExtra("STATEID", stateId);
                nextPage.putExtra("VTYPE", visaType);
                startActivity(nextPage);
            }

        });

        // Both spinners' listeners call filterDestinations, so a change on either side rechecks
        // the pair.
        nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterDestinations();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        destinationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterDestinations();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Positions, not texts, are saved, so they index whatever lists the spinners hold at pause
        // time; commit writes the values before onPause returns.
        SharedPreferences settings = getSharedPreferences("TEMP_STORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("VisaDocumentation_vdNatSpnr", nationalitySpinner.getSelectedItemPosition());
        editor.putInt("VisaDocumentation_vdDestpnr", destinationSpinner.getSelectedItemPosition());
        editor.putInt("VisaDocumentation_vdStateSpnr", stateSpinner.getSelectedItemPosition());
        editor.commit();
    }

    @Override
    protected void onResume(){

        super.onResume();
        SharedPreferences settings = getApplicationContext().getSharedPreferences("TEMP_STORE",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Each saved position is applied and then removed, so a pause is restored by the next
        // resume only.
        if(settings.contains("VisaDocumentation_vdNatSpnr")){
            nationalitySpinner.setSelection(settings.getInt("VisaDocumentation_vdNatSpnr", 0));
            editor.remove("VisaDocumentation_vdNatSpnr");
        }
        if(settings.contains("VisaDocumentation_vdDestpnr")){
            destinationSpinner.setSelection(settings.getInt("VisaDocumentation_vdDestpnr", 0));
            editor.remove("VisaDocumentation_vdDestpnr");
        }

        if(settings.contains("VisaDocumentation_vdStateSpnr")){
            stateSpinner.setSelection(settings.getInt("VisaDocumentation_vdStateSpnr", 0));
            editor.remove("VisaDocumentation_vdStateSpnr");
        }
        // The removals take effect only here; the commit also runs when nothing was saved.
        editor.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first start sets the resource arrays; a return keeps the lists that the saved
        // positions index.
        if (nationalitySpinner.getAdapter() == null) {
            OptionSpinnerAdapter nationalitySpinnerAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
                    Arrays.asList(getResources().getStringArray(R.array.nats)));
            OptionSpinnerAdapter countrySpinnerAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
                    Arrays.asList(getResources().getStringArray(R.array.countires)));
            OptionSpinnerAdapter statesSpinnerAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
                    Arrays.asList(getResources().getStringArray(R.array.states)));
            nationalitySpinner.setAdapter(nationalitySpinnerAdapter);
            destinationSpinner.setAdapter(countrySpinnerAdapter);
            stateSpinner.setAdapter(statesSpinnerAdapter);
        }
    }
}
