/*
 * Handles Google sign-in and sign-out for the app. onCreate builds a Google API client, then
 * either runs a logout, when started with a non-empty LOGOUT extra, or wires the sign-in button.
 * Sign-in launches the account picker with request code 9001, and onActivityResult reads the
 * account for that code, shows it, saves it through LookupCache and closes the screen. Logout
 * clears the AUTHINFO preferences and, for Google accounts, connects the client; because
 * connecting is asynchronous, the loggingOut flag lets onConnected complete the sign-out once the
 * connection is up.
 */
package in.telsarex.visaservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import in.telsarex.visaservice.b.LookupCache;

public class LoginActivity extends AppCompatActivity
  implements
  GoogleApiClient.ConnectionCallbacks,
  GoogleApiClient.OnConnectionFailedListener {

  private SignInButton signInButton;
  private GoogleApiClient googleApiClient;

  /**
   * Set only by the logout branch of onCreate; onConnected checks it so that an ordinary
   * connection never signs the user out.
   */
  boolean loggingOut = false;

  /**
   * Builds a Google client which can be used
   * to initiate login and logout operations
   */
  private void buildGoogleClient() {

    // A client from an earlier call is disconnected before being replaced, so its connection is
    // not left open.
    if (googleApiClient != null) {
      googleApiClient.disconnect();
    }

    // The ID token is requested with the client id string resource and is what onActivityResult
    // later stores with the name, email and account id.
    GoogleSignInOptions gOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestEmail()
      .requestProfile()
      .requestIdToken(getString(R.string.google_client_id))
      .build();

    this.googleApiClient = new GoogleApiClient.Builder(this)
      .addApi(Auth.GOOGLE_SIGN_IN_API, gOptions)
      .addConnectionCallbacks(this)
      .addOnConnectionFailedListener(this)
      .build();
  }

  private void startSignIn() {

    // Does nothing when client construction failed in onCreate and the field stayed null.
    if (googleApiClient == null) return;

    // start the sign in activity, listen for the result in onActivityResult
    startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 9001);
  }

  private void signOutGoogle() {
    if (googleApiClient == null) return;

    // Without a live connection this returns without signing out; the logout path relies on
    // onConnected calling it again once connect() completes.
    if (googleApiClient.isConnected()) {

      Auth.GoogleSignInApi.signOut(googleApiClient)
          .setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
              // Sign-out is done, so the connection opened for it is released.
              googleApiClient.disconnect();
            }
          });
    }
  }

  @Override
  public void onConnected(Bundle bundle) {

    if (!loggingOut) return;

    try {
      signOutGoogle();
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Toast.makeText(this, "There was a problem in logging out of your Google account", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    Toast.makeText(this, "Could not Connect, please try again", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onConnectionSuspended(int i) {
    Toast.makeText(this, "There was a problem connecting to Google service, please try again", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only results for the request code started in startSignIn are handled here; any other code
    // goes to the superclass alone.
    if (requestCode == 9001) {

      try {

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

        if (result.isSuccess()) {
          // process the info obtained from the sign in result and save it to the cache
          GoogleSignInAccount acct = result.getSignInAccount();

          TextView txtName = (TextView) this.findViewById(R.id.loggedin_user);
          txtName.setText(acct.getDisplayName());

          TextView txtEmail = (TextView) this.findViewById(R.id.loggedin_user_email);
          txtEmail.setText(acct.getEmail());

          LookupCache cache = new LookupCache(getApplicationContext());
          // The provider string "google" is the same literal the logout branch in onCreate
          // compares the stored AUTHENTICATOR value against before signing out of Google.
          cache.saveAuthInfo(acct.getDisplayName(), acct.getEmail(), acct.getId(), acct.getIdToken(), "google");

          finish();
        } else {
          // A failed or cancelled pick logs the result code and status and shows a toast built
          // from the no_network string, leaving the screen open for another try.
          Log.d("signinfail", resultCode + ", " + result.getStatus() + ", ");
          Toast.makeText(this, "Could not Authenticate. " + this.getResources().getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
      } catch (Exception e) {
        // Any exception while reading the result or saving the account is reported by toast and
        // leaves the screen open.
        e.printStackTrace();
        Toast.makeText(getApplicationContext(), "There was a problem processing your information, please contact support", Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_login);
    try {
      buildGoogleClient();
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Toast.makeText(this, "There was a problem setting up Google authentication, please try again", Toast.LENGTH_LONG).show();
    }

    Bundle b = getIntent().getExtras();

    if (b != null) {

      String logout = b.getString("LOGOUT");

      // Any non-empty value triggers logout; the content of the extra is not otherwise used.
      if (logout != null && !logout.equals("")) {
        // if we received a logout command -> clear the stored credentials
        loggingOut = true;
        try {

          SharedPreferences prefs = getApplicationContext().getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE);
          // The provider must be read before the clear below, since afterwards every key returns
          // the empty default.
          String authenticator = prefs.getString("AUTHENTICATOR", "");

          // commit writes synchronously, so the credentials are gone before this screen finishes.
          prefs.edit().clear().commit();

          if ("google".equals(authenticator)) {
            // If the client is not connected yet, the direct signOutGoogle call does nothing and
            // the sign-out runs from onConnected instead.
            googleApiClient.connect();
            signOutGoogle();
            Toast.makeText(this, "Logged out of your Google account", Toast.LENGTH_LONG).show();
          } else if ("facebook".equals(authenticator)) {
            Toast.makeText(this, "Logged out of your Facebook account", Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(this, "You are not logged in", Toast.LENGTH_LONG).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
          Crashlytics.logException(e);
          Toast.makeText(this, "There was a problem in logging out, please try again.", Toast.LENGTH_LONG).show();
        } finally {
          // The logout screen closes whether or not the clear and sign-out succeeded; finish does
          // not end this method, so the button setup below still runs.
          this.finish();
        }
      }
    }

    this.signInButton = (SignInButton) this.findViewById(R.id.google_sign_in_button);

    this.signInButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startSignIn();
      }
    });
  }
}
