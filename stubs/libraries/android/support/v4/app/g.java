// Stand-in for the support library's fragment base under the name its callers use: its methods
// hand on to Android's own fragment life cycle.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g extends Fragment {

    /** Makes the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Runs when the fragment is created. */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** The arguments. */
    public final Bundle i() {
        return getArguments();
    }

    /** The activity the fragment is attached to. */
    public final Activity m() {
        return getActivity();
    }

    /** The context the fragment is attached to. */
    public final Context k() {
        return getContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }
}
