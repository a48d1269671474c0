/*
 * Shows a web page inside the app below the shared header, with a progress bar that tracks
 * loading. The address comes from the "URL" intent extra or falls back to a fixed default. When
 * isNetworkAvailable reports no connection, a short centered HTML notice is loaded instead of the
 * page.
 */
package in.telsarex.visaservice;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebViewBase extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = (LinearLayout)findViewById(R.id.content_frame);
        View header = getLayoutInflater().inflate(R.layout.header, null);
        View wvFrm = getLayoutInflater().inflate(R.layout.activity_web_view_base, null);
        content.addView(header);
        content.addView(wvFrm);
        TextView header_title = (TextView)findViewById(R.id.header_title);
        header_title.setTypeface(openSansBold);
        String urlToLoad = "https://www.travel-portal.example";
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Extras without a "URL" key keep the default address.
            urlToLoad = extras.getString("URL", urlToLoad);
        }
        webView = (WebView)findViewById(R.id.webview_base);
        // JavaScript is turned on for every page this view loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){

            // Looked up once, when the client object is created during onCreate, after the layout
            // has been added to the content frame.
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.webview_pbar);
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: at 40 a hidden bar is shown and set to 40; at 100 it is set to 100 and
                // hidden, so the next load shows it again.
                if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        });

        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        if (!isNetworkAvailable()) { // Loading offline

            String errorMsg = "Not connected to internet";
            String openDiv = "<div style='text-align:center;'>";
            String closeDiv = "</div>";
            String openH = "<h4>";
            String closeH = "</h4>";

            String errorHMsg = openDiv + openH + errorMsg + closeH + closeDiv;
            // The notice is passed as UTF-8 HTML, so it displays without any network access.
            String mime = "text/html; charset=utf-8";
            String encoding = "utf-8";
            webView.loadData(errorHMsg, mime, encoding);

        } else {
            webView.loadUrl(urlToLoad);
        }
    }
}
