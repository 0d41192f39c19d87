/*
 * Pager listener for the live room that shows the binding's secondIcon only while the first page
 * is selected; scroll callbacks are ignored.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import androidx.viewpager.widget.ViewPager;

public final class LiveRoomPageListener implements ViewPager.OnPageChangeListener {
    public final LiveRoomActivity activity;

    public LiveRoomPageListener(LiveRoomActivity liveRoomActivity) {
        this.activity = liveRoomActivity;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Runs on each page change; e.g. moving to position 1 hides secondIcon, and returning to 0
     * shows it again.
     */
    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageSelected(int position) {
        // The hidden tab view takes no space.
        this.activity.binding.secondIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }
}
