/*
 * Keeps the forum preview title in step with the pager, showing the current page as a 1-based
 * "n/total" counter. Only page selection matters; the scroll callbacks are left empty.
 */
package com.evlarix.Interlocution.activity;

import android.annotation.SuppressLint;

import androidx.viewpager.widget.ViewPager;

public final class ForumPagerChangeListener implements ViewPager.OnPageChangeListener {
    public final ForumPreviewActivity activity;

    public ForumPagerChangeListener(ForumPreviewActivity forumPreviewActivity) {
        this.activity = forumPreviewActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onPageSelected(int position) {
        // The activity's position field is written first, so other code reading it sees the new
        // page.
        this.activity.position = position;
        // Converts the 0-based index to 1-based, e.g. position 2 of 5 images shows "3/5"; the
        // total is read from imageUrls.size() on each selection.
        this.activity.binding.titleText.setText((this.activity.position + 1) + "/" + this.activity.imageUrls.size());
    }
}
