/*
 * Shows a reference-number form inside BaseActivity's frame and, on submit, opens the tracking
 * result page in the shared web view screen with the reference as a query parameter, or shows a
 * snackbar when the input has the wrong length.
 */
package in.telsarex.visaservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TrackVisa extends BaseActivity {

  AutoCompleteTextView referenceInput;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LinearLayout parent = (LinearLayout) this.findViewById(R.id.content_frame);
    View header = this.getLayoutInflater().inflate(R.layout.header, null);
    View content = this.getLayoutInflater().inflate(R.layout.activity_track_visa, null);
    parent.addView(header);
    parent.addView(content);

    TextView headerTitle = (TextView) this.findViewById(R.id.header_title);

    headerTitle.setTypeface(openSansBold);

    this.referenceInput = (AutoCompleteTextView) findViewById(R.id.actv_tv_ref);

    Button submitButton = (Button) findViewById(R.id.submit_track_visa);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String ref = referenceInput.getText().toString();
        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility, and it is called before validation, so
        // it runs on every tap.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        // Only the character count is checked: a 13-character entry gets the snackbar, while any
        // 14 characters are sent.
        if (ref.length() != 14) {
          showSnackbar("Please provide a 14 digit reference number");
        } else {
          Intent intent = new Intent(getApplicationContext(), WebViewBase.class);
          // Uri.encode escapes characters that are not URL-safe, so spaces or an ampersand in the
          // input cannot break the query string.
          intent.putExtra("URL", "https://www.travel-desk.example/tracking_result.aspx?refno=" + Uri.encode(ref));
          startActivity(intent);
        }
      }
    });
  }
}
