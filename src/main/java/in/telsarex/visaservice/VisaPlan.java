/*
 * Collects a nationality, destination and state and opens TravelPlanActivity with the three
 * display texts as extras. onCreate puts the resource nationalities on their spinner and runs
 * LoadOptionsTask. That task reads the three categories from LookupCache and installs sorted lists
 * for the ones that are not empty; destination and state have no adapter until then. Selecting in
 * either the nationality or destination spinner runs filterDestinations to keep the two from
 * matching, and submitting is blocked with one message that names every empty choice.
 */
package in.telsarex.visaservice;

import android.content.Intent;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import in.telsarex.visaservice.b.LookupCache;

public class VisaPlan extends BaseActivity {

    /**
     * Assigned in onCreate before any listener or the task can read them.
     */
    Spinner nationalitySpinner;
    Spinner destinationSpinner;
    Spinner stateSpinner;

    /**
     * Rebuilds the destination list from the cached countries, without the current destination,
     * whenever the trimmed nationality and destination texts are equal. There is no resource
     * fallback: an empty cache gives the destination spinner an empty list. A null selection
     * throws into the catch block, which reports the exception to Crashlytics.
     */
    public void filterDestinations(){
        try{
            // Trimming both sides means trailing spaces do not hide a match.
            if (nationalitySpinner.getSelectedItem().toString().trim().equals(destinationSpinner.getSelectedItem().toString().trim())) {
                LookupCache cache = new LookupCache(getApplicationContext());
                Map<String, String> allCountries = cache.loadMap("COUNTRIES");
                List<String> tempCountries = new ArrayList<>(allCountries.values());
                // Only the first entry equal to the destination text as shown, untrimmed, is
                // removed.
                tempCountries.remove(destinationSpinner.getSelectedItem().toString());
                Collections.sort(tempCountries);
                OptionSpinnerAdapter countryAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
                        tempCountries);
                destinationSpinner.setAdapter(countryAdapter);
            }
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Loads the three categories from LookupCache in doInBackground and sets them on the spinners
     * in onPostExecute; the three lists are written only in the first step and read only in the
     * second.
     */
    private class LoadOptionsTask extends AsyncTask<Void, Void, Boolean>{
        List<String> countries = new ArrayList<>();
        List<String> nationalities = new ArrayList<>();
        List<String> states = new ArrayList<>();


        /**
         * Copies each cached map's values in iteration order. A failure is logged to Crashlytics
         * and stops the later categories, leaving their lists empty. The Boolean result is false
         * in every case, and populateSpinners does not read it.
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
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            return false;
        }

        protected void populateSpinners(Boolean result){
            // A category with no cached entries keeps the spinner's current adapter: the resource
            // nationalities for that spinner, and no adapter at all for destination or state.
            if(!countries.isEmpty()) {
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
        View vdFmrl = getLayoutInflater().inflate(R.layout.activity_visa_plan, null);
        content.addView(header);
        content.addView(vdFmrl);
        TextView header_title = (TextView)findViewById(R.id.header_title);
        header_title.setTypeface(openSansBold);
        nationalitySpinner = (Spinner)findViewById(R.id.spnr_vp_nat);
        destinationSpinner = (Spinner)findViewById(R.id.spnr_vp_destination);
        stateSpinner = (Spinner)findViewById(R.id.spnr_vp_state);
        // The nationalities from the resource array show until the task's lists arrive.
        OptionSpinnerAdapter nationalitySpinnerAdapter = new OptionSpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
                Arrays.asList(getResources().getStringArray(R.array.nats)));
        nationalitySpinner.setAdapter(nationalitySpinnerAdapter);
        // The task runs once per creation, so a recreated activity reads the cache again.
        new LoadOptionsTask().execute();
        Button submit = (Button)findViewById(R.id.submit_visa_plan);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A spinner with no selected item, as while its adapter is still empty, counts as
                // an empty choice.
                String nationalityTxt = nationalitySpinner.getSelectedItem() == null ? "" : nationalitySpinner.getSelectedItem().toString();
                String destinationTxt = destinationSpinner.getSelectedItem() == null ? "" : destinationSpinner.getSelectedItem().toString();
                String stateTxt = stateSpinner.getSelectedItem() == null ? "" : stateSpinner.getSelectedItem().toString();
                boolean isMissingNat = nationalityTxt.equals("");
                boolean isMissingDest = destinationTxt.equals("");
                boolean isMissingState = stateTxt.equals("");


                // With only the state missing the message reads "Please select State  "; choices
                // that are present are left out.
                if(isMissingNat || isMissingDest || isMissingState){

                    String msg =  "Please select " + (isMissingNat ? "Nationality  " : "") + (isMissingDest ? "Destination  ": "") +
                            (isMissingState ? "State  ": "");
                    showSnackbar(msg);
                    return;
                }
                // The display texts are passed on unchanged, and no cache key lookup happens here.
                Intent nextPage = new Intent(VisaPlan.this, TravelPlanActivity.class);
                nextPage.putExtra("NATIONALITY", nationalityTxt);
                nextPage.putExtra("DESTINATION", destinationTxt);
                nextPage.putExtra("STATE", stateTxt);
                startActivity(nextPage);
            }

        });

        // Selecting in either spinner rechecks the pair through filterDestinations.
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
}
