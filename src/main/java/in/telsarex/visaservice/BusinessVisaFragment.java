/*
 * Shows the business visa plans from a serialized plan summary passed in the fragment arguments
 * under "PLANS", one inflated row per plan. onCreateView reads the summary and takes its business
 * plan list. For each plan it fills the row's duration, entry count, processing time and total fee
 * in one shared font, then adds the row to the plans container.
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

public class BusinessVisaFragment extends Fragment {

    // Builds the view: one row per business visa plan, with alternating row colors
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.business_visa_frag, container, false);
        VisaPlanSummary plansToShow = (VisaPlanSummary) getArguments().getSerializable("PLANS");
        // Without a summary the inflated layout is returned with no rows.
        if(plansToShow == null) return rootView;
        List<VisaPlan> plans = plansToShow.getBvPlans();
        LinearLayout plansView = (LinearLayout)rootView.findViewById(R.id.ll_bvplans);
        // The font is read from the assets once per view creation and reused by every row's four
        // text views.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/OpenSans-Regular.ttf");
        // Both colors use alpha 50 of 255, so the rows stay mostly see-through.
        int rowDark = Color.argb(50, 63, 81, 181);
        int rowLight = Color.argb(50, 255, 255, 255);

        int counter = 0;
        for(VisaPlan planToShow : plans){
            LayoutInflater inflater1 = LayoutInflater.from(getContext());
            // Passing rootView with attachToRoot false gives the row its layout parameters without
            // attaching it; it is attached to plansView below.
            View planRow =  inflater1.inflate(R.layout.travel_plan_row, rootView, false);
            // Even positions get the light color: rows 0, 2 and 4 are white and rows 1 and 3 blue.
            if(counter % 2 == 0)
                planRow.setBackgroundColor(rowLight);
            else
                planRow.setBackgroundColor(rowDark);

            TextView btv = (TextView)planRow.findViewById(R.id.tv_tvisa_duration);
            btv.setText(planToShow.getVisaDuration());
            btv.setTypeface(type);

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
