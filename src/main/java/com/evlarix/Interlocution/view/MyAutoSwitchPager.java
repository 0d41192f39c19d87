/*
 * A ViewPager that turns pages by itself. A Handler message with what 0 moves one page in the set
 * direction and re-posts itself every interval milliseconds, so one pending message is the whole
 * timer. Touch pauses the loop and lifting the finger restarts it; attaching restarts it only when
 * autoSwitch is already true, and detaching drops the pending message. Scroll speed is tuned by
 * swapping a ScaledScroller into ViewPager's private scroller field at construction, and canScroll
 * gates both swiping and touch interception.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.text.span.ScaledScroller;

import java.lang.reflect.Field;

public class MyAutoSwitchPager extends ViewPager {
    public static final int DEFAULT_BORDER_MODE = 0;
    public int pageIndex;
    public LinearLayout indicator;
    public long interval = 4000L;
    //0:向左 1:向右
    public int direction = 1;
    public boolean cycle = true;
    public boolean stopScrollWhenTouch = true;
    public int slideBorderMode = 0;
    public boolean borderAnimation = true;
    public boolean autoSwitch = false;
    public boolean hasTouched = false;
    public ScaledScroller scroller = null;
    public boolean canScroll = true;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the pager.
     */
    public final AutoSwitchHandler handler = new AutoSwitchHandler();

    public MyAutoSwitchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 通过反射替换ViewPager的Scroller，以便控制滚动时长
        try {
            // If either private field is not found, the exception is only printed and scroller
            // stays null.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            scroller = new ScaledScroller(getContext(), (Interpolator) sInterpolator.get(null));
            scroller.scrollFactor = 1.0;
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOnPageChangeListener(new PagerPageChangeListener(this));
    }

    public int getDirection() {
        // Any value other than 0 reads as 1, e.g. setDirection(5) reports 1, matching how the
        // handler treats it.
        return direction == 0 ? 0 : 1;
    }


    public long getInterval() {
        return interval;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off the pager never steals touches, so its children keep them.
        if (canScroll) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // MOVE pauses only while autoSwitch is still on, so a drag does the pause once. Nothing in
        // this class clears hasTouched, so after the first touch every later release turns
        // auto-switching on.
        if (stopScrollWhenTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN
                    || (ev.getAction() == MotionEvent.ACTION_MOVE && autoSwitch)) {
                // 按下或开始滑动，暂停自动滚动
                hasTouched = true;
                autoSwitch = false;
                handler.removeMessages(0);
            } else if ((ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL) && hasTouched) {
                // 手指松开，重新开启自动滚动
                autoSwitch = true;
                long interval = this.interval;
                // Clearing first keeps a single pending tick; without it, each release would add
                // another and pages would advance faster.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, interval);
            }
        }

        // The pause and resume bookkeeping above runs even when scrolling is off.
        if (canScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoSwitch) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropped before detaching, so the handler stops re-posting for a view that is no longer
        // on screen.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public void setBorderAnimation(boolean animation) {
        borderAnimation = animation;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setChangedListener(OnPagerChangedListener listener) {
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicator(LinearLayout indicator) {
        this.indicator = indicator;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Requires scroller, which is null if the field swap in the constructor failed.
        scroller.scrollFactor = scrollFactor;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public final class AutoSwitchHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                final MyAutoSwitchPager pager = MyAutoSwitchPager.this;
                PagerAdapter adapter = pager.getAdapter();
                int len = 0;
                int position = pager.getCurrentItem();
                // With no adapter or fewer than two pages nothing moves, but the tick is still
                // re-posted below.
                if (adapter != null && ((len = adapter.getCount()) > 1)) {
                    if (pager.direction == 0) {
                        position--;
                    } else {
                        position++;
                    }
                    // Past either end the pager wraps only when cycle is on. E.g. with 5 pages,
                    // direction 1 and current page 4, the position becomes 5, equal to len, so it
                    // jumps to 0, animated per borderAnimation; with cycle off it stays on page 4.
                    if (position < 0) {
                        if (pager.cycle) {
                            pager.setCurrentItem(len - 1, pager.borderAnimation);
                        }
                    } else if (position == len) {
                        if (pager.cycle) {
                            pager.setCurrentItem(0, pager.borderAnimation);
                        }
                    } else {
                        pager.setCurrentItem(position, true);
                    }
                }
                // Re-posting unconditionally keeps the loop alive until removeMessages(0) is
                // called.
                long interval = pager.interval;
                pager.handler.removeMessages(0);
                pager.handler.sendEmptyMessageDelayed(0, interval);
            }
        }
    }

    public interface OnPagerChangedListener {
    }
}
