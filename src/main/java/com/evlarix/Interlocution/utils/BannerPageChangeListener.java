/*
 * Animates the banner's dot indicators while the pager scrolls. onPageScrolled folds the virtual
 * position onto a real page, then lets the current page's dot and the next one trade widths
 * between 20 dp and 3 dp in step with positionOffset, keeping every other dot at 3 dp; once the
 * offset is zero the current dot is set wide and all others narrow. It reads pageViews, indicators
 * and lastOffset from the controller and writes lastOffset back after each call, which is how the
 * next call tells the scroll direction.
 */
package com.evlarix.Interlocution.utils;

import android.view.View;
import android.widget.LinearLayout.LayoutParams;

import androidx.viewpager.widget.ViewPager;

public final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * The controller whose lists this listener reads; bindBanners makes a new listener on each
     * bind.
     */
    public final BannerController controller;
    
    public BannerPageChangeListener(BannerController controller) {
        this.controller = controller;
    }
    
    /**
     * Selection needs no handling, as the scroll callback also covers the settled state.
     */
    @Override
    public final void onPageSelected(int i) { }
    
    @Override
    public final void onPageScrollStateChanged(int i) { }
    
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The empty check must come before the modulo below, which would otherwise divide by zero.
        if (controller.pageViews.isEmpty() || controller.adapter == null) return;
        
        // === unwrap int position ===
        int realPosition = position % controller.pageViews.size();
        if (realPosition < 0) realPosition += controller.pageViews.size();
        
        // indicators can be shorter than pageViews, since bindBanners rebuilds dots only when an
        // indicator layout is passed.
        if (realPosition >= controller.indicators.size()) return;
        
        // Both zero means the pager rests exactly on position.
        if (positionOffsetPixels != 0 || positionOffset != 0) {
            // === compute scale ===
            if (positionOffset - controller.lastOffset > 0) {
                // moving right
                View tempView = controller.indicators.get(realPosition);
                LayoutParams tempParams = (LayoutParams) tempView.getLayoutParams();
                // The two widths add up to 23 dp before truncation to whole pixels: at offset 0.25
                // the current dot gets 20 − 17 × 0.25 = 15.75 dp and the next one 3 + 4.25 = 7.25
                // dp.
                tempParams.width = (int) (AppUtils.dpToPx(controller.activity, 20) - AppUtils.dpToPx(controller.activity, 17) * positionOffset);
                tempView.setLayoutParams(tempParams);
                
                int nextPosition = (realPosition + 1) % controller.indicators.size();
                // The pager loops, so the last dot's right-hand neighbour is the first dot.
                if (nextPosition < controller.indicators.size()) {
                    View tempView2 = controller.indicators.get(nextPosition);
                    LayoutParams tempParams2 = (LayoutParams) tempView2.getLayoutParams();
                    tempParams2.width = (int) (AppUtils.dpToPx(controller.activity, 3) + AppUtils.dpToPx(controller.activity, 17) * positionOffset);
                    tempView2.setLayoutParams(tempParams2);
                }
                
                // All other dots go back to 3 dp, so only the two dots around the scroll point are
                // wide.
                for (int j = 0; j < controller.indicators.size(); j++) {
                    if (j != realPosition && j != nextPosition) {
                        View tempView2 = controller.indicators.get(j);
                        LayoutParams tempParams2 = (LayoutParams) tempView2.getLayoutParams();
                        tempParams2.width = AppUtils.dpToPx(controller.activity, 3);
                        tempView2.setLayoutParams(tempParams2);
                    }
                }
            } else if (positionOffset - controller.lastOffset < 0) {
                // moving left
                int nextPosition = (realPosition + 1) % controller.indicators.size();
                if (nextPosition < controller.indicators.size()) {
                    View tempView = controller.indicators.get(nextPosition);
                    LayoutParams tempParams = (LayoutParams) tempView.getLayoutParams();
                    tempParams.width = (int) (AppUtils.dpToPx(controller.activity, 20) - AppUtils.dpToPx(controller.activity, 17) * (1 - positionOffset));
                    tempView.setLayoutParams(tempParams);
                }
                
                View tempView2 = controller.indicators.get(realPosition);
                LayoutParams tempParams2 = (LayoutParams) tempView2.getLayoutParams();
                tempParams2.width = (int) (AppUtils.dpToPx(controller.activity, 3) + AppUtils.dpToPx(controller.activity, 17) * (1 - positionOffset));
                tempView2.setLayoutParams(tempParams2);
                
                for (int j = 0; j < controller.indicators.size(); j++) {
                    if (j != realPosition && j != nextPosition) {
                        View tempView = controller.indicators.get(j);
                        LayoutParams tempParams = (LayoutParams) tempView.getLayoutParams();
                        tempParams.width = AppUtils.dpToPx(controller.activity, 3);
                        tempView.setLayoutParams(tempParams);
                    }
                }
            }
        } else {
            // === reset normal indicator ===
            View tempView = controller.indicators.get(realPosition);
            LayoutParams tempParams = (LayoutParams) tempView.getLayoutParams();
            tempParams.width = AppUtils.dpToPx(controller.activity, 20);
            tempView.setLayoutParams(tempParams);
            
            for (int j = 0; j < controller.indicators.size(); j++) {
                if (j != realPosition) {
                    View tempView2 = controller.indicators.get(j);
                    LayoutParams tempParams2 = (LayoutParams) tempView2.getLayoutParams();
                    tempParams2.width = AppUtils.dpToPx(controller.activity, 3);
                    tempView2.setLayoutParams(tempParams2);
                }
            }
        }
        
        // === remember previous ===
        controller.lastOffset = positionOffset;
    }
}
