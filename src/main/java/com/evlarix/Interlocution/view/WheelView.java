package com.evlarix.Interlocution.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evlarix.Interlocution.adapter.ItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: shows visibleItems rows with the current item in the middle row;
 * dragging or flinging moves the current item (wrapping round when cyclic) and tells the changing
 * listeners.
 */
public class WheelView extends View {
    private ItemProvider adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    /** Pixels the items are shifted down from their rest position (less than half an item). */
    private float offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<WheelChangedListener> changingListeners = new ArrayList<>();
    /** Told the old and new value on each change (the birthday picker's year and month listeners). */
    public final List<app.text.span.WheelChangeListener> changeListeners = new ArrayList<>();
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setAdapter(ItemProvider adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        offset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemTextSize(int px) {
        paint.setTextSize(px);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) return;
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (WheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, old, index);
        }
        for (app.text.span.WheelChangeListener l : new ArrayList<>(changeListeners)) {
            l.onValueChanged(old, index);
        }
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int getItemHeight() {
        return (int) (paint.getTextSize() * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = visibleItems * getItemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) return;
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) continue;
            float y = centerY + i * itemHeight + offset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            paint.setAlpha((int) (255 * (1f - distance * 0.7f)));
            canvas.drawText(text, centerX, y + baseline, paint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    /** Shifts the items down by dy pixels, stepping the current item each whole item passed. */
    private void scrollBy(float dy) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0 || getItemsCount() == 0) return;
        offset += dy;
        int count = getItemsCount();
        while (offset > itemHeight / 2f) {
            if (!cyclic && currentItem == 0) {
                offset = 0;
                break;
            }
            offset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (offset < -itemHeight / 2f) {
            if (!cyclic && currentItem == count - 1) {
                offset = 0;
                break;
            }
            offset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                settle(velocity);
                break;
        }
        return true;
    }

    /** Runs on by the fling velocity, then comes to rest with an item in the middle row. */
    private void settle(float velocity) {
        int itemHeight = getItemHeight();
        float travel = offset + velocity * 0.25f;
        float target = Math.round(travel / itemHeight) * itemHeight - offset;
        final float[] done = {0};
        animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(Math.min(800, 150 + (long) Math.abs(target) / 2));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            scrollBy(value - done[0]);
            done[0] = value;
        });
        animator.start();
    }
}
