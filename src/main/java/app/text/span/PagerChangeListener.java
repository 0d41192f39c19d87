/*
 * Keeps an InfiniteViewPager looping. When scrolling settles on one of the first two or last two
 * pages, it jumps without animation to a page further in. Each settle reports a selection index
 * two below the page finally shown.
 */
package app.text.span;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.view.InfiniteViewPager;

public final class PagerChangeListener implements ViewPager.OnPageChangeListener {
    @NonNull
    public final InfiniteViewPager pager;

    public PagerChangeListener(@NonNull final InfiniteViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pager.items.size() <= 2) {
            return;
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // E.g. with 10 items, settling on page 0 jumps to page 6 and selects 4; settling on
            // page 9 jumps to page 3 and selects 1.
            if (pager.getCurrentItem() == 0) {
                pager.setCurrentItem(pager.items.size() - 4, false);
                pager.setSelected(pager.items.size() - 6);
            } else if (pager.getCurrentItem() == 1) {
                pager.setCurrentItem(pager.items.size() - 3, false);
                pager.setSelected(pager.items.size() - 5);
            } else if (pager.getCurrentItem() == pager.items.size() - 1) {
                pager.setCurrentItem(3, false);
                pager.setSelected(1);
            } else if (pager.getCurrentItem() == pager.items.size() - 2) {
                pager.setCurrentItem(2, false);
                pager.setSelected(0);
            } else {
                pager.setSelected(pager.getCurrentItem() - 2);
            }
        }
    }
}
