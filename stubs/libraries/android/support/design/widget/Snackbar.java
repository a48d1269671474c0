// Stand-in for the design library's Snackbar: the message is shown to the user as a toast, posted
// to the main thread so that it may be shown from any thread.
package android.support.design.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

public final class Snackbar {

    public static final int LENGTH_LONG = 0;

    private final View view;
    private final CharSequence text;

    private Snackbar(View view, CharSequence text) {
        this.view = view;
        this.text = text;
    }

    /**
     * The duration is ignored here; Snackbar honours it.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    /** Shows the message. */
    public void show() {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG).show());
    }
}
