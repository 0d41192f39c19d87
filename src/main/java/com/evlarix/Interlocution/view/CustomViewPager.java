/*
 * ViewPager whose touch handling and scrolling can each be switched off by a flag.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public boolean canTouch = true;
    public boolean canScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptHoverEvent(MotionEvent event) {
        return canScroll && super.onInterceptHoverEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // With canTouch false the pager neither intercepts nor handles touches, so gestures go
        // only to its children.
        return canTouch && super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return canTouch && canScroll && super.onTouchEvent(event);
    }

    @Override
    public final void scrollTo(int x, int y) {
        // With canScroll false every scrollTo is ignored, so the content offset stays put whatever
        // requests the scroll.
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }


    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
