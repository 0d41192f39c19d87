package com.evlarix.Interlocution.view;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.R;

/**
 * Keeps a PageGridView's currentPage on the visible page and moves the selected dot to it.
 */
public final class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    private final PageGridView<?> gridView;

    public IndicatorPageListener(PageGridView<?> gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onPageSelected(int position) {
        gridView.currentPage = position;
        for (int i = 0; i < gridView.indicatorLayout.getChildCount(); i++) {
            ImageView dot = gridView.indicatorLayout.getChildAt(i).findViewById(R.id.v_dot);
            dot.setImageResource(i == position ? gridView.selectedIndicator : gridView.unselectedIndicator);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
