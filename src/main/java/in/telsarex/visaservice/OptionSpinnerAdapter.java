package in.telsarex.visaservice;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows the options of a spinner, one per row of the given layout.
 */
public class OptionSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * ArrayAdapter is given no text field id, so the layout's root must be a TextView.
     */
    public OptionSpinnerAdapter(Context context, int layout, List<String> options) {
        super(context, layout, options);
    }
}
