// Stand-in for SimpleRatingBar (com.github.ome450901:SimpleRatingBar, not served on Maven Central): a
// row of stars. The rating is kept within 0..numStars on steps of stepSize, drawn as filled stars,
// set by a touch unless the bar is an indicator, and reported to OnRatingChangeListener. From XML it
// reads the res-auto attributes srb_numStars, srb_stepSize, srb_rating and srb_isIndicator.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private int numStars = 5;
    private float stepSize = 1f;
    private float rating;
    private boolean indicator;
    private OnRatingChangeListener listener;
    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        filled.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        empty.setColor(Color.LTGRAY);
        if (attrs != null) {
            numStars = Math.max(1, attrs.getAttributeIntValue(NS, "srb_numStars", numStars));
            stepSize = attrs.getAttributeFloatValue(NS, "srb_stepSize", stepSize);
            indicator = attrs.getAttributeBooleanValue(NS, "srb_isIndicator", false);
            rating = clamp(attrs.getAttributeFloatValue(NS, "srb_rating", 0f));
        }
    }

    private float clamp(float value) {
        float v = Math.max(0f, Math.min(numStars, value));
        if (stepSize > 0) v = Math.round(v / stepSize) * stepSize;
        return Math.min(numStars, v);
    }

    public void setRating(float value) { setRating(value, false); }

    private void setRating(float value, boolean fromUser) {
        float v = clamp(value);
        if (v == rating) return;
        rating = v;
        invalidate();
        if (listener != null) listener.onRatingChange(this, rating, fromUser);
    }

    public float getRating() { return rating; }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) { this.listener = listener; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        int star = (int) (20 * d);
        setMeasuredDimension(resolveSize(star * numStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numStars;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        for (int i = 0; i < numStars; i++) {
            float cx = getPaddingLeft() + w * i + w / 2, cy = getPaddingTop() + h / 2;
            Path star = star(cx, cy, size / 2);
            canvas.drawPath(star, empty);
            float part = Math.max(0f, Math.min(1f, rating - i));
            if (part > 0) {
                canvas.save();
                canvas.clipRect(cx - size / 2, cy - size / 2, cx - size / 2 + size * part, cy + size / 2);
                canvas.drawPath(star, filled);
                canvas.restore();
            }
        }
    }

    private static Path star(float cx, float cy, float r) {
        Path p = new Path();
        for (int k = 0; k < 10; k++) {
            double a = Math.PI / 2 + k * Math.PI / 5;
            float rr = k % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (rr * Math.cos(a)), y = cy - (float) (rr * Math.sin(a));
            if (k == 0) p.moveTo(x, y); else p.lineTo(x, y);
        }
        p.close();
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numStars;
            if (w > 0) {
                float value = (event.getX() - getPaddingLeft()) / w;
                setRating(stepSize > 0 ? (float) Math.ceil(value / stepSize) * stepSize : value, true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
