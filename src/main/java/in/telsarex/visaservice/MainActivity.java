/*
 * Builds the home screen on top of BaseActivity's drawer frame and downloads lookup data in the
 * background. onCreate inflates a header and the tile content into the base layout, applies the
 * base fonts and starts DataLoadTask. That task fetches an XML document off the main thread and,
 * back on the main thread, parses the country, nationality and state lists and saves each map
 * through LookupCache. Tile taps are routed by view id through onClickNavigate.
 */
package in.telsarex.visaservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import in.telsarex.visaservice.b.LookupCache;
import in.telsarex.visaservice.a.ServiceClient;
import in.telsarex.visaservice.d.XmlParser;

public class MainActivity extends BaseActivity {

  public void onClickNavigate(View view) {

    Intent intent = null;

    // Ids not listed leave intent null, so a tap from any other view starts nothing.
    switch (view.getId()) {
      case R.id.cv_visa_plan:
        intent = new Intent(this, VisaPlan.class);
        break;
      case R.id.cv_track_visa:
        intent = new Intent(this, TrackVisa.class);
        break;
      case R.id.cv_visa_docs:
        intent = new Intent(this, VisaDocumentation.class);
        break;
      case R.id.cv_search_visa:
        // apply visa
        intent = new Intent(this, ApplyVisa.class);
        break;
      case R.id.cv_contact_us:
        intent = new Intent(this, WebViewBase.class);
        intent.putExtra("URL", "https://www.travel-desk.example/contact.aspx");
        break;
      case R.id.cv_about_us:
        intent = new Intent(this, WebViewBase.class);
        intent.putExtra("URL", "https://www.travel-desk.example/about.aspx");
        break;
    }

    if (intent != null) startActivity(intent);
  }

  private class DataLoadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Carries the response body from the background step to onDataLoaded; it stays null when the
     * fetch throws.
     */
    private String lookupXml = null;

    protected Boolean loadData(Void... params) {
      boolean success = true;

      try {
        isNetworkAvailable();
        ServiceClient client = new ServiceClient();
        lookupXml = client.fetchLookupData().getBody();
      } catch (Exception e) {
        Crashlytics.logException(e);
        e.printStackTrace();
        // Any failure during the fetch is logged and turned into false rather than propagating.
        success = false;
      }
      return success;
    }

    protected void onDataLoaded(Boolean success) {
      // parse the downloaded data and store it in a local cache
      if (success && lookupXml != null && !lookupXml.equals("")) {
        // A failed fetch or an empty body skips this block, leaving whatever the cache held
        // before.
        XmlParser parser = new XmlParser(lookupXml);
        // Each list is parsed by its element name and saved under its own key; for example, the
        // CountryList entries end up under COUNTRIES.
        HashMap<String, String> countries = parser.parseDropDownItems("CountryList");
        HashMap<String, String> nationalities = parser.parseDropDownItems("NationalityList");
        HashMap<String, String> states = parser.parseDropDownItems("StatesList");

        LookupCache cache = new LookupCache(getApplicationContext());
        cache.saveMap(countries, "COUNTRIES");
        cache.saveMap(nationalities, "NATIONALITIES");
        cache.saveMap(states, "STATES");
      }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      // Runs on a worker thread, so loadData must not touch any views.
      return loadData(params);
    }

    @Override
    protected void onPostExecute(Boolean success) {
      // Runs on the main thread after loadData has returned.
      onDataLoaded(success);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // content_frame belongs to the base layout set in super.onCreate, so this lookup must come
    // after that call.
    LinearLayout parent = (LinearLayout) this.findViewById(R.id.content_frame);
    View header = this.getLayoutInflater().inflate(R.layout.header, null);
    View content = this.getLayoutInflater().inflate(R.layout.main_activity_content, null);
    parent.addView(header);
    parent.addView(content);

    // The header and tile views only exist once the addView calls above have run, so every lookup
    // follows them.
    TextView headerTitle = (TextView) this.findViewById(R.id.header_title);

    headerTitle.setTypeface(openSansBold);

    TextView applyVisaTv = (TextView) this.findViewById(R.id.tv_avisa);
    TextView trackVisaTv = (TextView) this.findViewById(R.id.tv_track_visa);
    TextView visaPlanTv = (TextView) this.findViewById(R.id.tv_visaplan);
    TextView visaDocsTv = (TextView) this.findViewById(R.id.tv_visa_docs);
    TextView aboutUsTv = (TextView) this.findViewById(R.id.tv_about_us);
    TextView contactUsTv = (TextView) this.findViewById(R.id.tv_contact_us);

    applyVisaTv.setTypeface(exoBold);
    trackVisaTv.setTypeface(exoBold);
    visaPlanTv.setTypeface(exoBold);
    visaDocsTv.setTypeface(exoBold);
    aboutUsTv.setTypeface(exoBold);
    contactUsTv.setTypeface(exoBold);

    // load dropdown data
    DataLoadTask dataLoadTask = new DataLoadTask();
    // Started on every creation, so each new instance of this screen fetches the lookup data
    // again.
    dataLoadTask.execute();
  }
}
