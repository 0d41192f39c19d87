/*
 * A ViewPager that lets swipes between pages happen only when the current TouchImageView allows
 * them. Each touch event is run through computeDelta, which stores the down point and measures the
 * horizontal offset on move or up. The pager handles the event when the image reports
 * canPagerScroll, or when the image sits at an edge and the finger moves toward the next page on
 * that side. Without an imageView set, the pager never intercepts or handles touches.
 */
package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.view.TouchImageView;

public class GalleryViewPager extends ViewPager {
    /**
     * Point of the last ACTION_DOWN; move and up offsets are measured from it.
     */
    PointF downPoint;
    /**
     * The image on the current page; paging decisions read its canPagerScroll and edge flags.
     */
    public TouchImageView imageView;

    public GalleryViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Records the down point and returns the offset from it on up/move, otherwise null.
    private float[] computeDelta(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Masks off the pointer index (255 is ACTION_MASK), so 0, 1 and 2 below are ACTION_DOWN,
        // ACTION_UP and ACTION_MOVE.
        int maskedAction = action & 255;
        if (maskedAction == 0) {
            this.downPoint = new PointF(motionEvent.getX(0), motionEvent.getY(0));
            return null;
        } else if (maskedAction != 1 && maskedAction != 2) {
            return null;
        } else {
            PointF pointF = new PointF(motionEvent.getX(0), motionEvent.getY(0));
            // For example, down at x=300 then move to x=250 gives dx=-50, a leftward swipe.
            return new float[]{pointF.x - this.downPoint.x, pointF.y - this.downPoint.y};
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // On ACTION_UP the pager always sees the release first, so it can finish a drag it
        // started, whatever is decided below.
        if ((motionEvent.getAction() & 255) == 1) {
            super.onInterceptTouchEvent(motionEvent);
        }
        float[] computeDelta = computeDelta(motionEvent);
        TouchImageView touchImageView = this.imageView;
        if (touchImageView == null) {
            return false;
        }
        if (touchImageView.canPagerScroll()) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        // At the right edge a leftward move (dx<0) goes to the pager to reach the next page, and
        // at the left edge a rightward move goes to it in the same way.
        if (computeDelta != null && this.imageView.atRightEdge && computeDelta[0] < 0.0f) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        if (computeDelta != null && this.imageView.atLeftEdge && computeDelta[0] > 0.0f) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        // Any other move or up stays with the image, so it can pan or zoom.
        if (computeDelta != null) {
            return false;
        }
        TouchImageView touchImageView2 = this.imageView;
        // Down and other actions with no offset go to the pager only when the image is at either
        // edge, so a drag can begin there.
        if (touchImageView2.atLeftEdge || touchImageView2.atRightEdge) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Uses the same rules as onInterceptTouchEvent, applied to touches the pager has already
        // taken.
        if ((motionEvent.getAction() & 255) == 1) {
            super.onTouchEvent(motionEvent);
        }
        float[] computeDelta = computeDelta(motionEvent);
        TouchImageView touchImageView = this.imageView;
        if (touchImageView == null) {
            return false;
        }
        if (touchImageView.canPagerScroll()) {
            return super.onTouchEvent(motionEvent);
        }
        if (computeDelta != null && this.imageView.atRightEdge && computeDelta[0] < 0.0f) {
            return super.onTouchEvent(motionEvent);
        }
        if (computeDelta != null && this.imageView.atLeftEdge && computeDelta[0] > 0.0f) {
            return super.onTouchEvent(motionEvent);
        }
        if (computeDelta != null) {
            return false;
        }
        TouchImageView touchImageView2 = this.imageView;
        if (touchImageView2.atLeftEdge || touchImageView2.atRightEdge) {
            return super.onTouchEvent(motionEvent);
        }
        return false;
    }
}
