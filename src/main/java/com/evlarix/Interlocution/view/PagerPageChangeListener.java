package com.evlarix.Interlocution.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps an auto-switching pager's page index and its indicator dots in step with the page shown:
 * the dot at the page's index is selected, the others are not.
 */
public class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    private final MyAutoSwitchPager pager;

    public PagerPageChangeListener(MyAutoSwitchPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pager.pageIndex = position;
        if (pager.indicator != null) {
            for (int i = 0; i < pager.indicator.getChildCount(); i++) {
                View dot = pager.indicator.getChildAt(i);
                dot.setSelected(i == position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
