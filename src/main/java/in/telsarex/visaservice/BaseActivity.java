/*
 * Supplies the shared screen frame that other activities extend: onCreate loads a full-screen base
 * layout with a navigation drawer, wires the drawer's menu list, loads three typefaces from assets
 * and gets an analytics instance, leaving subclasses to inflate their own views into that layout
 * after calling super.onCreate. Tapping a menu row starts the matching screen and then closes the
 * drawer, while onLeft opens the drawer and fills its header from the stored login preferences.
 * showSnackbar and isNetworkAvailable are helpers for subclasses, and showSnackbar depends on the
 * base layout, so it works only after onCreate has run.
 */
package in.telsarex.visaservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BaseActivity extends AppCompatActivity {

  private ArrayAdapter<String> menuAdapter;
  private ListView menuList;
  private String title;

  private ActionBarDrawerToggle drawerToggle;
  public FirebaseAnalytics analytics;

  protected DrawerLayout drawerLayout;
  RelativeLayout drawerMenu;

  /**
   * Loaded once in onCreate; subclasses read these only after super.onCreate returns, so they are
   * null before that point.
   */
  Typeface openSansBold;
  Typeface openSansRegular;
  Typeface exoBold;

  protected String authPrefsName = "AUTHINFO";

  private void setupMenu() {
    // Row order is what the click handler switches on, position 0 for Home through 8 for Logout,
    // so inserting or reordering an entry here needs the same change in the switch below.
    String[] items = {
        "Home", "VisaPlan", "Documentation(Required Docs)", "Apply Visa", "Track Visa Status", "About Us", "Contact Us", "Privacy Policy", "Logout"
    };
    this.menuAdapter =
        new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
    this.menuList.setAdapter(menuAdapter);
    menuList.setOnItemClickListener(new ListView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        switch (position) {
          case 0:
            intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            break;
          case 1:
            intent = new Intent(getApplicationContext(), VisaPlan.class);
            startActivity(intent);
            break;
          case 2:
            intent = new Intent(getApplicationContext(), VisaDocumentation.class);
            startActivity(intent);
            break;
          case 3:
            // Apply Visa is the only entry that also finishes the current screen, so Back from the
            // new screen skips this one.
            Intent applyIntent = new Intent(getApplicationContext(), ApplyVisa.class);
            startActivity(applyIntent);
            finish();
            break;
          case 4:
            // Rows 4 to 7 reuse one web view screen and differ only in the URL extra they pass;
            // row 7 points at a bundled asset page rather than a remote one.
            intent = new Intent(getApplicationContext(), WebViewBase.class);
            intent.putExtra("URL", "https://www.travel-desk.example/tracking.aspx");
            startActivity(intent);
            break;
          case 5:
            intent = new Intent(getApplicationContext(), WebViewBase.class);
            intent.putExtra("URL", "https://www.travel-desk.example/about.aspx");
            startActivity(intent);
            break;
          case 6:
            intent = new Intent(getApplicationContext(), WebViewBase.class);
            intent.putExtra("URL", "https://www.travel-desk.example/contact.aspx");
            startActivity(intent);
            break;
          case 7:
            intent = new Intent(getApplicationContext(), WebViewBase.class);
            intent.putExtra("URL", "file:///android_asset/privacy_policy.html");
            startActivity(intent);
            break;
          case 8:
            intent = new Intent(getApplicationContext(), LoginActivity.class);
            // Any non-empty LOGOUT value makes the login screen clear the stored credentials
            // instead of offering sign-in.
            intent.putExtra("LOGOUT", "LOGOUT");
            startActivity(intent);
            break;
          default:
            // do nothing
        }

        // Runs after every tap, including positions the switch does not handle, so the drawer
        // closes in all cases.
        drawerLayout.closeDrawers();
      }
    });
  }

  private void setupDrawerToggle() {
    this.drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);

      }

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

      }
    };
  }

  public void showSnackbar(String message) {
    // The anchor view is looked up in the base layout, so this needs setContentView from onCreate
    // to have run first.
    View contextView = findViewById(R.id.snackbar_default);
    Snackbar.make(contextView, message, Snackbar.LENGTH_LONG).show();
  }

  public boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo returns null when there is no default network, which is reported as
    // false just like a network that exists but is not connected.
    NetworkInfo nInfo = cm.getActiveNetworkInfo();
    return nInfo != null && nInfo.isConnected();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come before every findViewById below, and setupMenu in turn relies on menuList already
    // being assigned here.
    this.setContentView(R.layout.activity_base);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    this.menuList = (ListView) findViewById(R.id.drawer_menu_list);
    this.title = getTitle().toString();

    this.drawerMenu = (RelativeLayout) findViewById(R.id.drawer_menu);

    this.setupMenu();
    this.setupDrawerToggle();

    this.openSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
    this.openSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
    this.exoBold = Typeface.createFromAsset(getAssets(), "fonts/Exo-Bold.ttf");

    this.analytics = FirebaseAnalytics.getInstance(this);
  }

  public void onLeft(View view) {
    drawerLayout.openDrawer(drawerMenu);

    try {
      TextView userName = (TextView) findViewById(R.id.user_name);
      TextView userEmail = (TextView) findViewById(R.id.user_email);

      SharedPreferences prefs = getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE);

      // Empty strings are the defaults, so with no saved login the drawer header shows a blank
      // name and email.
      userName.setText(prefs.getString("NAME", ""));
      userEmail.setText(prefs.getString("EMAIL", ""));
    } catch (Exception e) {
      // A missing header view or a failed preference read is logged and swallowed, so the drawer
      // stays open with whatever text it already had.
      Crashlytics.logException(e);
      e.printStackTrace();
    }


  }

}
