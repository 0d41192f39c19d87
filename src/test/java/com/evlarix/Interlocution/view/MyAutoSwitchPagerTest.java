package com.evlarix.Interlocution.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A banner pager switching its three pages on its own, as BannerController starts it. */
@RunWith(RobolectricTestRunner.class)
public class MyAutoSwitchPagerTest {

    private static MyAutoSwitchPager switchingBanner(FrameLayout parent) {
        MyAutoSwitchPager pager = new MyAutoSwitchPager(parent.getContext(), null);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object o) { return view == o; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object o) {
                container.removeView((View) o);
            }
        });
        parent.addView(pager, new FrameLayout.LayoutParams(300, 100));
        pager.autoSwitch = true;
        pager.handler.removeMessages(0);
        pager.handler.sendEmptyMessageDelayed(0, pager.interval);
        return pager;
    }

    private static FrameLayout screen() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        a.setContentView(parent);
        return parent;
    }

    private static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aTouchCancelledByTheParentLetsTheBannerSwitchAgain() {
        MyAutoSwitchPager pager = switchingBanner(screen());
        pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        waitMs(4100);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aBannerTakenOffTheScreenStopsSwitchingAndResumesWhenBack() {
        FrameLayout parent = screen();
        MyAutoSwitchPager pager = switchingBanner(parent);
        parent.removeView(pager);
        waitMs(10000);
        assertEquals(0, pager.getCurrentItem());
        parent.addView(pager);
        waitMs(4100);
        assertEquals(1, pager.getCurrentItem());
    }
}
