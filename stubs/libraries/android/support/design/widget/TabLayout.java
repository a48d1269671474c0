// Stand-in for the design library's TabLayout: a row of tabs, one per page of the pager it is set
// up with, titled by the adapter; the tabs are made when the pager gets its adapter, and choosing a
// tab selects its page.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library's TabLayout, no tabs are made here; they appear on the first page
     * selection.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        FragmentPagerAdapter adapter = pager.getAdapter();
        if (getChildCount() != adapter.getCount()) {
            removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                final int page = i;
                TextView tab = new TextView(getContext());
                tab.setText(adapter.getPageTitle(i));
                tab.setPadding(16, 24, 16, 24);
                tab.setOnClickListener(view -> pager.setCurrentItem(page));
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? Color.rgb(26, 35, 126) : Color.rgb(197, 202, 233));
            tab.setTextColor(i == position ? Color.WHITE : Color.rgb(33, 33, 33));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
