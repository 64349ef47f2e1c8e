/*
 * Builds one square view per adapter page and recolors all of them whenever the pager selects a
 * page. setViewPager needs a pager that already has its adapter, and it reads the page count only
 * once.
 */
package com.talsavex.nusratfatehalikhan.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talsavex.nusratfatehalikhan.R;

/**
 * One mark per page of a ViewPager; the current page's mark is lit.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        // Each mark is 8 dp square, with 4 dp of margin on each side, so marks sit 8 dp apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), params);
        }
        showPage(viewPager.getCurrentItem());
        // Every call adds one more listener to the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    private void showPage(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the mark whose index equals the position gets indicatorOn; a position past the
            // last mark leaves every mark off.
            getChildAt(i).setBackgroundResource(i == position ? R.color.indicatorOn : R.color.indicatorOff);
        }
    }
}
