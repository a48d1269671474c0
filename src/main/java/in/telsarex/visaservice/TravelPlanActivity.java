/*
 * Shows the visa plan for a chosen nationality, destination and state. onCreate reads the three
 * names from the launch intent and maps them to ids through LookupCache. It then shows the
 * destination name and its flag image, and starts TravelPlanLoader. The loader fetches and parses
 * the plan off the UI thread into the shared travelPlan field. Back on the UI thread it builds the
 * two-tab pager with setupPager, so each fragment gets the plan in its arguments. The
 * visa_isrequired text starts with the tourist requirement and follows the selected tab
 * afterwards.
 */
package in.telsarex.visaservice;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import in.telsarex.visaservice.b.LookupCache;
import in.telsarex.visaservice.c.VisaPlanSummary;
import in.telsarex.visaservice.a.ServiceClient;
import in.telsarex.visaservice.a.ServiceResponse;
import in.telsarex.visaservice.d.XmlParser;

public class TravelPlanActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Written only by the loader's doInBackground and read by onPostExecute, the fragment
     * factories and the page listener. It stays null until a fetch succeeds, so every reader
     * checks it first.
     */
    private VisaPlanSummary travelPlan = null;
    /**
     * Hold the display names taken from the intent; the loader is given the ids looked up from
     * them instead.
     */
    public String nationality,destination,state;



    /**
     * Must run after the fetch ends, because the fragment factories copy travelPlan into arguments
     * when they build each fragment. Tourist is added first and business second, and the
     * listener's position switch relies on that order.
     */
    private void setupPager(ViewPager viewPager) {
        PlanPagerAdapter adapter = new PlanPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(createTouristFragment(), "Tourist Visa");
        adapter.addFragment(createBusinessFragment(), "Business Visa");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            public void onPageScrollStateChanged(int state){}
            public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels){}
            // Maps the plan's code to a label: "No" gives "Visa Not Required", "Yes" gives "Visa
            // Required", "VOA" gives "Visa on Arrival", and anything else gives "?". A null plan
            // or null code returns early and leaves the previous label showing.
            public void onPageSelected(int position) {
                String visaTypeTour = "";
                try {
                    TextView visaRequiredView = (TextView) findViewById(R.id.visa_isrequired);
                    switch (position) {
                        case 0:
                            if (travelPlan==null) return;
                            visaTypeTour = travelPlan.getTvVisaRequired();
                            if (visaTypeTour == null) return;
                                switch (visaTypeTour) {
                                    case "No":
                                        visaTypeTour = "Visa Not Required";
                                        break;
                                    case "Yes":
                                        visaTypeTour = "Visa Required";
                                        break;
                                    case "VOA":
                                        visaTypeTour = "Visa on Arrival";
                                        break;
                                    default:
                                        visaTypeTour = "?";
                                        break;
                                }
                                visaRequiredView.setText(visaTypeTour);
                            break;
                        case 1:
                            if (travelPlan==null) return;
                            visaTypeTour = travelPlan.getBvVisaRequired();
                            if (visaTypeTour == null) return;
                                switch (visaTypeTour) {
                                    case "No":
                                        visaTypeTour = "Visa Not Required";
                                        break;
                                    case "Yes":
                                        visaTypeTour = "Visa Required";
                                        break;
                                    case "VOA":
                                        visaTypeTour = "Visa on Arrival";
                                        break;
                                    default:
                                        visaTypeTour = "?";
                                        break;
                                }
                                visaRequiredView.setText(visaTypeTour);
                            break;

                        // Only two pages are ever added, so any other position changes nothing.
                        default:
                    }
                } catch (Exception ex){ex.printStackTrace();}
            }
        });
    }

    /**
     * Keeps two parallel lists, and addFragment appends to both, so title i names fragment i.
     * Every fragment is added before setAdapter, since getCount reads the list size.
     */
    class PlanPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public PlanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position rather than creating a new fragment.
            return mFragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }


    /**
     * The argument bundle is always attached; when the fetch failed it holds no "PLANS" entry.
     */
    private Fragment createTouristFragment() {
        TouristVisaFragment fragment = new TouristVisaFragment();
        Bundle args = new Bundle();
        if (travelPlan != null) {
            args.putSerializable("PLANS", travelPlan);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment createBusinessFragment() {
        BusinessVisaFragment fragment = new BusinessVisaFragment();
        Bundle args = new Bundle();
        if (travelPlan != null) {
            args.putSerializable("PLANS", travelPlan);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the asset named after the country plus ".png", so "Japan" reads "Japan.png".
     * Try-with-resources closes the stream. A missing asset throws, which is printed and logged to
     * Crashlytics, and the image view is left unchanged.
     */
    public void loadCountryImage(String countryName){
        // get input stream
        try (InputStream ims = getAssets().open(countryName+".png")) {
            // load image as Drawable
            if (ims != null) {
                Drawable d = Drawable.createFromStream(ims, null);
                // set image to ImageView
                ((ImageView) findViewById(R.id.visa_country_image)).setImageDrawable(d);
            }
        } catch(Exception ex) {ex.printStackTrace(); Crashlytics.logException(ex); }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout frameLayout = (LinearLayout) findViewById(R.id.content_frame);
        View header = getLayoutInflater().inflate(R.layout.header,null);
        View contentView = getLayoutInflater().inflate(R.layout.travel_plan_content,null);
        // The header goes in before the plan content, and both must be attached before the
        // findViewById calls below can reach their views.
        frameLayout.addView(header);
        frameLayout.addView(contentView);

        TextView heading = (TextView) findViewById(R.id.header_title);
        heading.setTypeface(openSansBold);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Linked before the pager has an adapter; the tabs are filled from the page titles once
        // setupPager sets one.
        tabLayout.setupWithViewPager(viewPager);

        Bundle extras = getIntent().getExtras();
        // Without extras no fetch starts and the pager never gets an adapter.
        if (extras != null) {
            nationality = extras.getString("NATIONALITY");
            destination = extras.getString("DESTINATION");
            state =  extras.getString("STATE");
            LookupCache cache = new LookupCache(getApplicationContext());
            // Names become ids through three lookup tables: NATIONALITIES, COUNTRIES and STATES.
            String nationalityId = cache.findKey("NATIONALITIES",nationality);
            String destinationId = cache.findKey("COUNTRIES",destination);
            String stateId = cache.findKey("STATES",state);
            TravelPlanLoader task = new TravelPlanLoader(nationalityId,destinationId,stateId);
            // execute returns at once, so the country name and image below are shown while the
            // fetch is still running.
            task.execute();

            TextView selCountry = (TextView) findViewById(R.id.visa_country_text);
            // The display name is read back from the destination id, and it also names the flag
            // asset.
            String selCountryName = cache.findValue("COUNTRIES",destinationId);
            selCountry.setText(selCountryName);
            loadCountryImage(selCountryName);
        }
    }
    private class TravelPlanLoader extends AsyncTask<String, Void, Boolean>{
        /**
         * A field initializer runs when the task is constructed on the UI thread, so the dialog
         * appears before execute. It is dismissed in onPostExecute.
         */
        ProgressDialog dialog =
                ProgressDialog.show(TravelPlanActivity.this,"Please Wait",getResources().getString(R.string.getting_travel_plan),true);
        String nationality,destination,state;
        TextView visaRequiredView = (TextView) findViewById(R.id.visa_isrequired);
        String errorMessage = "";

        TravelPlanLoader(String nationality,String destination, String state){
            this.nationality = nationality;
            this.destination = destination;
            this.state = state;
        }

        /**
         * Returns false when there is no network, when the envelope is null or empty, or on any
         * exception. It returns true only after the reply has been parsed into travelPlan. An
         * empty envelope leaves errorMessage as "".
         */
        @Override protected Boolean doInBackground(String... params) {
            if (!isNetworkAvailable()) {
                showSnackbar(getResources().getString(R.string.no_network));
                errorMessage = "Not connected to internet";
                return false;
            }

            String soapEnvelope=null;
            ServiceResponse response = null;
            try {
                ServiceClient client = new ServiceClient();
                soapEnvelope = client.buildTravelPlanEnvelope(nationality, destination, state);
                if (soapEnvelope==null || soapEnvelope.equals("")) return false;
                response = client.sendSoapRequest(soapEnvelope,"GET",client.travelPlanSearchAction);
                XmlParser parser = new XmlParser(response.getBody());
                // Assigned on the background thread; onPostExecute reads it afterwards on the UI
                // thread.
                travelPlan = parser.parseVisaPlanSummary();
                return true;
            } catch (Exception ex){
                errorMessage = "There was a problem fetching travel plan, please retry.";
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
            return false;
        }

        @Override protected void onPostExecute(final Boolean success) {
            // The pager is built whether or not the fetch succeeded, so both tabs appear either
            // way. On failure, though, their fragments carry no plan.
            setupPager(viewPager);
            dialog.dismiss();
            // Tab 0 is showing first, so the tourist code is mapped here with the same rules the
            // page listener uses.
            if (travelPlan!=null) {
                String visaTypeTour = travelPlan.getTvVisaRequired();
                if (visaTypeTour != null) {
                    switch (visaTypeTour) {
                        case "No":
                            visaTypeTour = "Visa Not Required";
                            break;
                        case "Yes":
                            visaTypeTour = "Visa Required";
                            break;
                        case "VOA":
                            visaTypeTour = "Visa on Arrival";
                            break;
                        default:
                            visaTypeTour = "?";
                            break;
                    }
                    visaRequiredView.setText(visaTypeTour);
                }
            }
        }
    }
}
