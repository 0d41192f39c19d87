/*
 * Scroll view that collapses a header before an inner list scrolls, then passes the rest of its
 * own fling on to that list. Its only child must hold the header first and a container second, and
 * the container is sized to this view's height. While the header is still partly shown, this view
 * takes nested scrolls toward the end. A forward fling on this view is remembered, and the scroll
 * listener counts the distance it covers. On reaching the bottom, dispatchFling turns the
 * remaining spline distance into a velocity for the first RecyclerView found in the container. The
 * listener is only set on API 23 and above.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class NestedScrollLayout extends NestedScrollView {

    private View header;
    private ViewGroup container; // 包含RecyclerView的容器
    // Fling处理类
    FlingHelper      flingHelper;
    // 一次fling的速度
    private int pendingFling        = 0;
    // 已经划动的距离
    int scrolledDistance;

    /**
     * Set by a forward fling and cleared at the first scroll change after it.
     */
    boolean     hasPendingFling = false;

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    /**
     * 分发fling到内部 RecycleView
     */
    private void flingRecyclerView(int velocityY) {
        RecyclerView recyclerView = findRecyclerView(container);
        if (recyclerView != null) {
            recyclerView.fling(0, velocityY);
        }
    }

    /**
     * 将剩余的fling分发到内部 RecycleView
     */
    private void dispatchFling() {
        if (pendingFling != 0) {
            double splineFlingDistance = flingHelper.getSplineFlingDistance(pendingFling);
            // Example: a fling with a spline distance of 1500px, after this view scrolled 400px,
            // hands the list a velocity for 1100px; if this view already covered the distance,
            // nothing is passed on.
            if (splineFlingDistance > scrolledDistance) {
                flingRecyclerView(flingHelper.getVelocityByDistance(splineFlingDistance - scrolledDistance));
            }
        }
        // Reset whether or not a fling was passed on, so the next fling counts from zero.
        scrolledDistance = 0;
        pendingFling = 0;
    }

    /**
     * 寻找RecyclerView
     */
    private RecyclerView findRecyclerView(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            // Depth-first search where the first match wins; the exact class test skips
            // RecyclerView subclasses.
            if (child instanceof RecyclerView&&child.getClass() == RecyclerView.class) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                View childView = findRecyclerView((ViewGroup) child);
                if (childView instanceof RecyclerView) {
                    return (RecyclerView) childView;
                }
            }
        }
        return null;
    }

    private void initScrollListener() {
        flingHelper = new FlingHelper(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The first scroll step after a fling restarts the count at the fling's start.
                    if (hasPendingFling) {
                        scrolledDistance = 0;
                        hasPendingFling = false;
                    }
                    int childHeight = v.getChildAt(0).getMeasuredHeight();
                    int nsvHeight = v.getMeasuredHeight();
                    // The bottom is the largest scroll offset, child height minus this view's
                    // height: a 3000px child in a 2000px view reaches it at 1000.
                    if (scrollY == childHeight - nsvHeight) {
                        onReachBottom();
                    }
                    // Added after the bottom check, so the step that reaches the bottom is not
                    // part of the distance dispatchFling used.
                    scrolledDistance += scrollY - oldScrollY;
                }
            });

        }
    }

    private void onReachBottom() {
        dispatchFling();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both casts assume the header-then-container layout; any other structure throws here.
        header = ((ViewGroup) getChildAt(0)).getChildAt(0);
        container = (ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(1);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The container fills the whole viewport once the header has scrolled off; setLayoutParams
        // requests another layout pass.
        params.height = getMeasuredHeight();
        container.setLayoutParams(params);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Acts only on scrolls toward the end (dy > 0) while the header is not fully hidden, and
        // reports all of dy as consumed even when scrollBy can move less. Scrolls toward the start
        // go to the child first.
        boolean hideTop = dy > 0 && getScrollY() < header.getMeasuredHeight();
        if (hideTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // Only forward flings are kept for the hand-off; a zero or negative velocity drops any
        // pending one.
        if (velocityY <= 0) {
            pendingFling = 0;
        } else {
            pendingFling = velocityY;
            hasPendingFling = true;
        }
    }
}
