/*
 * Shows the document checklist for a visa in a WebView and lets a logged-in user ask for it by
 * email. onCreate builds the checklist query from the intent's ids, wires the page progress bar
 * and sets up the email button. onResume and onRestart refresh the button from the "AUTHINFO"
 * preferences. A click with no stored email or token opens LoginActivity. Otherwise EmailDocsTask
 * verifies the stored token with the matching provider, sends the email request with the four ids
 * and reports the outcome in an alert. A token the provider rejects clears the stored login.
 */
package in.telsarex.visaservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import in.telsarex.visaservice.a.ServiceClient;
import in.telsarex.visaservice.a.ServiceResponse;
import in.telsarex.visaservice.d.VisaDetails;

public class VisaDocsView extends BaseActivity {
    private WebView webView;
    /**
     * Read from the NATID, DESTID, STATEID and VTYPE extras and used both in the checklist query
     * and in the email request; they stay null when there are no extras.
     */
    String nationalityId,destinationId,stateId,visaType;


    /**
     * For "google" or "facebook" it shows that provider's icon and the submit label. Any other
     * value, including the empty default when nobody has logged in, gives a transparent icon and
     * the login label.
     */
    private void updateEmailButton(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE);
        String authenticator = prefs.getString("AUTHENTICATOR","");
        Button emailDocsButton = (Button) findViewById(R.id.submit_email_vdlist);
        int leftDrawable;
        String buttonLabel = "";

        if (authenticator.equals("google")){
            leftDrawable = R.drawable.google1;
            emailDocsButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,0,0,0);
            buttonLabel = getResources().getString(R.string.submit_email_docs);
        } else if(authenticator.equals("facebook")){
            leftDrawable = R.drawable.facebook1;
            emailDocsButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,0,0,0);
            buttonLabel = getResources().getString(R.string.submit_email_docs);
        } else {
            emailDocsButton.setCompoundDrawablesWithIntrinsicBounds(android.R.color.transparent,0,0,0);
            buttonLabel = getResources().getString(R.string.login_email_docs);
        }
        emailDocsButton.setText(buttonLabel);
    }
    /**
     * Missing keys read as "", so a user with no stored email is sent to LoginActivity and false
     * is returned. The token only has to be non-null.
     */
    private boolean checkLogin(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE);
        String emailId = prefs.getString("EMAIL","");
        String accessToken = prefs.getString("TOKEN","");
        if (emailId==null || emailId.equals("") || accessToken==null){
            // User is not logged in yet
            Intent loginIntent = new Intent(this,LoginActivity.class);
            // The activity starts and this returns at once. The button label is refreshed when
            // this screen resumes after login.
            startActivity(loginIntent);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout frameLayout = (LinearLayout) findViewById(R.id.content_frame);
        View header = getLayoutInflater().inflate(R.layout.header,null);
        View contentView = getLayoutInflater().inflate(R.layout.activity_visa_docs_view, null);
        frameLayout.addView(header);
        frameLayout.addView(contentView);

        TextView heading = (TextView) findViewById(R.id.header_title);
        heading.setTypeface(openSansBold);

        String url = "https://www.docs-portal.example/index.aspx";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nationalityId = extras.getString("NATID");
            destinationId = extras.getString("DESTID");
            stateId = extras.getString("STATEID");
            visaType = extras.getString("VTYPE");
            // Values are joined into the query as they are, so a missing extra appears as the text
            // null.
            url = "https://www.docs-portal.example/result_visa_checklist_mob.aspx?nati="+nationalityId+"&dest="+destinationId+"&type="+visaType +"&cent="+stateId;
        }
        webView = (WebView) findViewById(R.id.webview_vdocs);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            ProgressBar progressBar= (ProgressBar) findViewById(R.id.vdocs_wv_pbar);
            // Shows the bar while progress is under 100, updates it on every call and hides it at
            // 100. For example, 30 makes it visible and 100 hides it.
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }});
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Connectivity is checked once, at creation; when offline an inline message is shown and
        // no request is made.
        if (!isNetworkAvailable()) {
            webView.loadData("<div style='text-align:center;'><h4>Not connected to internet<h4></div>",
                    "text/html; charset=utf-8","utf-8");
        }
        else
            webView.loadUrl(url);

        Button emailDocsButton = (Button) findViewById(R.id.submit_email_vdlist);
        emailDocsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task runs only when checkLogin finds stored credentials; otherwise the login
                // screen has already been opened.
                boolean isContinueSubmit = checkLogin();
                if (isContinueSubmit) {
                    EmailDocsTask task = new EmailDocsTask();
                    task.execute((Void) null);
                }
            }
        });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the label so that returning from LoginActivity shows the new sign-in state.
        updateEmailButton();
    }
    @Override
    protected void onResume() {
        super.onResume();
        updateEmailButton();
    }


    /**
     * The flags below are set in doInBackground and read in onPostExecute, which uses them to
     * choose the alert text.
     */
    private class EmailDocsTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog dialog;
        boolean authenticated = false;
        boolean connected = true;
        boolean hasError = false;
        String errorMessage = "";
        String notice = "";
        SharedPreferences prefs;
        String authenticator;
        String email,name;

        /**
         * The provider is read once, on the UI thread, and stays fixed for this run.
         */
        EmailDocsTask(){
            prefs = getApplicationContext().getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE);
            authenticator = prefs.getString("AUTHENTICATOR", "");
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(VisaDocsView.this,"Please Wait","Creating email request", true);
        }

        @Override protected Boolean doInBackground(Void... params) {
            try {
                // "SUCCESS" sets authenticated, "FAIL" leaves it false, and "ERROR" sets hasError
                // with the server's message; other statuses change nothing. A null status makes
                // the string switch throw, which the catch below reports as "Sorry, could not
                // process".
                if (authenticator.equals("google")) {
                    String emailId = prefs.getString("EMAIL", "");
                    String accessToken = prefs.getString("TOKEN", "");
                    String clientId = getResources().getString(R.string.google_client_id);
                    ServiceClient googleClient = new ServiceClient();
                    ServiceResponse googleResponse = googleClient.verifyGoogleToken(emailId, accessToken, clientId);
                    String status = googleResponse.getStatus();
                    switch (status) {
                        case "SUCCESS":
                            authenticated = true;
                            break;
                        case "FAIL":
                            authenticated = false;
                            break;
                        case "ERROR":
                            hasError = true;
                            errorMessage = googleResponse.getErrorMessage();
                            break;
                    }
                } else if (authenticator.equals("facebook")) {
                    String userId = prefs.getString("ID", "");
                    String accessToken = prefs.getString("TOKEN", "");
                    ServiceClient facebookClient = new ServiceClient();
                    ServiceResponse facebookResponse = facebookClient.verifyFacebookToken(userId, accessToken);
                    String status = facebookResponse.getStatus();
                    // The literal's equals is used here, so a null status simply matches no
                    // branch.
                    if ("SUCCESS".equals(status)) {
                        authenticated = true;
                    } else if ("FAIL".equals(status)) {
                        authenticated = false;
                    } else if ("ERROR".equals(status)) {
                        hasError = true;
                        errorMessage = facebookResponse.getErrorMessage();
                    }
                }

                // This covers every unverified case: FAIL, ERROR, an unknown status or an
                // authenticator that is neither provider. onPostExecute separates them using
                // hasError.
                if (!authenticated) {
                    // Login token could not be verified
                    return false;
                }
                // Kept in fields because the success alert repeats the name and address.
                email = prefs.getString("EMAIL","");
                name = prefs.getString("NAME","");
                ServiceClient emailClient = new ServiceClient();
                VisaDetails details = new VisaDetails();
                details.setDescription(email);
                details.setExtra(name);
                details.setCode(nationalityId);
                details.setLabel(destinationId);
                details.setValue(stateId);
                details.setText(visaType);
                // Only the status "SUCCESS" counts as sent; any other status, including null,
                // becomes an error carrying the response's message.
                ServiceResponse sendResponse = emailClient.sendEmail(details);
                String sendStatus = sendResponse.getStatus();
                if ("SUCCESS".equals(sendStatus))
                    return true;
                else {
                    hasError = true;
                    errorMessage = sendResponse.getErrorMessage();
                    return false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                hasError = true;
                errorMessage = "Sorry, could not process";
                Crashlytics.logException(ex);
            }
            return false;
        }

        @Override protected void onPostExecute(final Boolean success) {
            dialog.dismiss();
            String msg = getResources().getString(R.string.error_submit_request);
            String title = getResources().getString(R.string.request_cannot_process);
            // Branch order decides the outcome: success first, then connection, then hasError,
            // then unverified. A token check that ended in ERROR therefore reports the error and
            // keeps the stored login, while a plain FAIL clears it. If no branch matches, the
            // default error text and title stay.
            if (success) {
                // Authentication successful and request submitted
                msg = name + ", " + getResources().getString(R.string.request_email_docs_done) + " on " + email;
                title = "Thank You";
            } else if (!connected) {
                // Network not available
                msg = getResources().getString(R.string.no_network);
                title = "Not connected";
            } else if (hasError) {
                // Verification or request ended with an error
                msg = errorMessage != null ? getResources().getString(R.string.error_submit_request) +
                        "\n" + errorMessage : getResources().getString(R.string.error_submit_request);
                title = getResources().getString(R.string.request_cannot_process);
            } else if (!authenticated) {
                // clear removes every key in "AUTHINFO", and commit writes synchronously, so
                // updateEmailButton then reads the empty state and shows the login label.
                getApplicationContext().getSharedPreferences("AUTHINFO", Context.MODE_PRIVATE).edit().clear().commit();
                updateEmailButton();
                msg = getResources().getString(R.string.login_invalid);
                title = "Login";
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(VisaDocsView.this);
            dialog.setTitle(title);
            dialog.setMessage(msg);
            // The listener does nothing, so OK just closes the alert.
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }
}
