/*
 * Lists the tourist visa plans carried in the fragment arguments as a serialized summary under
 * "PLANS", one row per plan. onCreateView takes the summary's tourist plan list and inflates the
 * shared plan row layout for each entry. It sets the duration, entries, processing time and total
 * fee in one font and appends the row to the tourist plans container. Rows alternate between
 * translucent white and translucent blue.
 */
package in.telsarex.visaservice;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import in.telsarex.visaservice.c.VisaPlan;
import in.telsarex.visaservice.c.VisaPlanSummary;

public class TouristVisaFragment extends Fragment {

    // Builds the view: one row per tourist visa plan, with alternating row colors
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.tourist_visa_frag, container, false);
        VisaPlanSummary plansToShow = (VisaPlanSummary) getArguments().getSerializable("PLANS");
        // A missing summary yields the empty layout, so the tab shows no rows instead of failing.
        if(plansToShow == null) return rootView;
        List<VisaPlan> plans = plansToShow.getTvPlans();
        LinearLayout plansView = (LinearLayout)rootView.findViewById(R.id.ll_tvplans);
        // One Typeface is created here and shared by all rows, rather than one per text view.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/OpenSans-Regular.ttf");
        // Alpha 50 out of 255 lets the background show through both row colors.
        int rowLight = Color.argb(50, 255, 255, 255);
        int rowDark = Color.argb(50, 63, 81, 181);
        int counter = 0;

        for(VisaPlan planToShow : plans){
            LayoutInflater inflater1 = LayoutInflater.from(getContext());
            // The row takes layout parameters from rootView but is not attached to it; plansView
            // receives it after its fields are filled.
            View planRow =  inflater1.inflate(R.layout.travel_plan_row, rootView, false);
            // The counter decides the color: plan 0 is white, plan 1 blue, plan 2 white again.
            if(counter % 2 == 0)
                planRow.setBackgroundColor(rowLight);
            else
                planRow.setBackgroundColor(rowDark);

            TextView duration = (TextView)planRow.findViewById(R.id.tv_tvisa_duration);
            duration.setText(planToShow.getVisaDuration());
            duration.setTypeface(type);

            TextView entries = (TextView)planRow.findViewById(R.id.tv_tvisa_entries);
            entries.setText(planToShow.getNoOfEntries());
            entries.setTypeface(type);

            TextView ptime = (TextView)planRow.findViewById(R.id.tv_tvisa_proctime);
            ptime.setText(planToShow.getVisaProcessTimeN());
            ptime.setTypeface(type);

            TextView fees = (TextView)planRow.findViewById(R.id.tv_tvisa_fees);
            fees.setText(planToShow.getTotal());
            fees.setTypeface(type);
            plansView.addView(planRow);
            counter++;
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
