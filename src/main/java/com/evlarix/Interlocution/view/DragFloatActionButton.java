/*
 * An image view that can be dragged inside its parent and then glides to the nearer side edge.
 * ACTION_DOWN records the finger position and caches the parent's size. Each ACTION_MOVE shifts
 * the view by the raw-coordinate delta, clamped to the parent. ACTION_UP animates to the left or
 * right edge, but only if the move passed the drag threshold. The dragging flag decides whether
 * the event is consumed here or passed to the normal image-view handling such as clicks.
 */
package com.evlarix.Interlocution.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.evlarix.Interlocution.utils.DensityUtils;

public class DragFloatActionButton extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Raw screen coordinates of the previous event. Raw values are used so the reference point
     * does not shift while the view itself moves.
     */
    public int lastRawX;
    public int lastRawY;

    //当前视图是否处于拖动状态
    public boolean dragging;

    //当前视图的父布局
    public ViewGroup dragParent;
    /**
     * Cached on ACTION_DOWN and used both to clamp moves and to pick the snap side.
     */
    public int parentHeight;
    public int parentWidth;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // ACTION_MASK strips the pointer index bits so multi-touch actions compare against the
        // base codes.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                setAlpha(0.9f);
                setPressed(true);

                //解决滑动冲突. 当用户操作当前View时，让其父布局不拦截touch事件
                getParent().requestDisallowInterceptTouchEvent(true);

                //记录坐标
                lastRawX = rawX;
                lastRawY = rawY;

                // The parent size is refreshed on every press, so a resized parent is picked up on
                // the next drag.
                if (getParent() != null) {
                    dragParent = (ViewGroup) getParent();
                    parentHeight = dragParent.getHeight();
                    parentWidth = dragParent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setAlpha(0.9f);

                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                // Integer distance: dx 3, dy 0 gives 3 and counts as a drag, while dx 1, dy 1
                // gives 1 and does not. The view still moves on small steps; only the flag waits
                // for the threshold.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                if (distance > 2) {//滑动距离大于2，可判定为拖动事件
                    if (!dragging)
                        dragging = true;
                }
                //注意容器父布局
                float tranX = getX() + dx;
                float tranY = getY() + dy;
                // Keeps the view inside the parent. For example, parent width 1080 and view width
                // 150 limit x to 0–930.
                if (tranX < 0) {
                    //限制移动范围在水平布局内
                    tranX = 0;
                } else if (tranX > parentWidth - getWidth()) {
                    tranX = parentWidth - getWidth();
                }
                if (tranY < 0) {
                    //限制移动范围在垂直布局内
                    tranY = 0;
                } else if (tranY + getHeight() > parentHeight) {
                    tranY = parentHeight - getHeight();
                }
                setX(tranX);
                setY(tranY);
                //记录坐标
                lastRawX = rawX;
                // Updated every move so the next delta is relative to this event and not to the
                // press.
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // A press without a drag is left to the superclass, including its pressed-state
                // and click handling.
                if (!dragging) {
                    break;
                }
                setPressed(false);
                // The side is chosen by the finger's raw X against half the parent width. Right
                // uses a relative xBy up to parentWidth - width, left animates x to dp2px(0), and
                // both run 200 ms with deceleration.
                if (rawX >= parentWidth / 2) {
                    //平滑。靠右吸附
                    animate().setInterpolator(new DecelerateInterpolator()).setDuration(200).xBy(parentWidth - getWidth() - getX() - DensityUtils.dp2px(getContext(), 0)).start();
                } else {
                    // 平滑靠左吸附
                    ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), DensityUtils.dp2px(getContext(), 0));
                    oa.setInterpolator(new DecelerateInterpolator());
                    oa.setDuration(200);
                    oa.start();
                }
                break;

            default:
                break;
        }
        // Returning true while dragging consumes the gesture, which keeps a drag from being
        // treated as a click.
        return dragging || super.onTouchEvent(event);
    }
}
