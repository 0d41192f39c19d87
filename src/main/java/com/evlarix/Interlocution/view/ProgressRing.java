/*
 * Draws a gradient arc gauge whose filled share follows progress as a percentage of sweepAngle
 * degrees. onMeasure fits arcBounds to the size and padding. onDraw paints the arc one degree at a
 * time: first the unfilled tail in a start–mid–end background gradient, then the filled head in a
 * start–end progress gradient, with each colour taken from blendColor. value is the percentage
 * currently shown; with showAnimation it steps one unit per frame toward progress, otherwise it
 * jumps straight to it.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evlarix.Interlocution.R;

public class ProgressRing extends View {

    // Defaults
    private static final float BG_ARC_WIDTH = 8;
    private static final int START_ANGLE = 150;
    private static final int SWEEP_ANGLE = 240;

    public final int bgEndColor, bgStartColor, bgMidColor;
    public int progressStartColor, progressEndColor;

    public final float anglePerPercent;
    public final float progressWidth;
    public final Paint bgPaint;
    public final Paint progressPaint;
    public final int startAngle;
    public final int sweepAngle;
    public final boolean showAnimation;

    public RectF arcBounds;
    public int progress;
    public int value = 0;
    public int viewWidth;
    public int viewHeight;


    public ProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressRing);
        progressStartColor = typedArray.getColor(R.styleable.ProgressRing_pr_progress_start_color, Color.YELLOW);
        // The mid and end background colours fall back to the background start colour, and the
        // progress end colour falls back to the progress start colour, so an unset attribute gives
        // a flat colour.
        progressEndColor = typedArray.getColor(R.styleable.ProgressRing_pr_progress_end_color, progressStartColor);
        bgStartColor = typedArray.getColor(R.styleable.ProgressRing_pr_bg_start_color, Color.LTGRAY);
        bgMidColor = typedArray.getColor(R.styleable.ProgressRing_pr_bg_mid_color, bgStartColor);
        bgEndColor = typedArray.getColor(R.styleable.ProgressRing_pr_bg_end_color, bgStartColor);
        progress = typedArray.getInt(R.styleable.ProgressRing_pr_progress, 0);
        progressWidth = typedArray.getDimension(R.styleable.ProgressRing_pr_progress_width, BG_ARC_WIDTH);
        startAngle = typedArray.getInt(R.styleable.ProgressRing_pr_start_angle, START_ANGLE);
        sweepAngle = typedArray.getInt(R.styleable.ProgressRing_pr_sweep_angle, SWEEP_ANGLE);
        showAnimation = typedArray.getBoolean(R.styleable.ProgressRing_pr_show_anim, true);
        typedArray.recycle();
        // Degrees per percent: the default 240-degree sweep gives 2.4, so a value of 50 fills 120
        // degrees.
        anglePerPercent = (float) (sweepAngle / 100.0);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(progressWidth);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
    }

    /**
     * @return Blended color on point
     * percentage - number between 0 and 1, which indicates distance between first and second color
     */
    public static int blendColor(final int color1, final float percentage, int color2) {
        // Only the upper bound is clamped, so a fill angle past the sweep (progress above 100)
        // still ends on color2. Each channel is interpolated linearly and truncated: red 0 to 200
        // at 0.5 gives 100.
        float ratio = percentage > 1.f ? 1.f : percentage;

        final int fromA = Color.alpha(color1);
        final int fromR = Color.red(color1);
        final int fromG = Color.green(color1);
        final int fromB = Color.blue(color1);

        final int toA = Color.alpha(color2);
        final int toR = Color.red(color2);
        final int toG = Color.green(color2);
        final int toB = Color.blue(color2);

        int prelResultA = (int) (fromA + ((toA - fromA) * ratio));
        int prelResultR = (int) (fromR + ((toR - fromR) * ratio));
        int prelResultG = (int) (fromG + ((toG - fromG) * ratio));
        int prelResultB = (int) (fromB + ((toB - fromB) * ratio));

        return Color.argb(prelResultA, prelResultR, prelResultG, prelResultB);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stored without clamping; the next onDraw moves value toward it.
     */
    public void setProgress(final int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressEndColor(final int progressEndColor) {
        this.progressEndColor = progressEndColor;
        invalidate();
    }

    public void setProgressRingListener(final ProgressRingListener progressRingListener) {
    }

    public void setProgressStartColor(final int progressStartColor) {
        this.progressStartColor = progressStartColor;
        invalidate();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Without animation the shown value equals progress on every draw, so the stepping at the
        // end never runs.
        if (!showAnimation) value = progress;
        // The sweep is halved as an integer first: a 240 sweep gives 120, the angle where the
        // background gradient passes through bgMidColor.
        float centerAngle = sweepAngle / 2 * 1.f;
        int bgFillAngle = (int) (value * anglePerPercent);
        int startPosition = startAngle;
        // Walks back from the sweep end to one degree past the filled angle, so background and
        // progress segments meet without overlap. With a centre of 120, i = 200 blends mid toward
        // end by 80/120 and i = 60 blends mid toward start by 60/120, so the start colour sits at
        // the start angle, mid in the middle and the end colour at the end.
        for (int i = sweepAngle; i > bgFillAngle; i--) {
            final float delta = i - centerAngle;
            if (delta > 0) {
                bgPaint.setColor(blendColor(bgMidColor, delta / centerAngle, bgEndColor));
            } else {
                bgPaint.setColor(blendColor(bgMidColor, (centerAngle - i) / centerAngle, bgStartColor));
            }
            final float angle = startPosition + i * 1.f;
            canvas.drawArc(arcBounds, angle, 1, false, bgPaint);
        }
        int progressFillAngle = (int) (value * anglePerPercent);
        // Inclusive bound. The ratio i / progressFillAngle runs from 0 at the start colour to 1 at
        // the end colour, so the progress gradient spans the filled part rather than the whole
        // sweep.
        for (int i = 0; i <= progressFillAngle; i++) {
            progressPaint.setColor(blendColor(progressStartColor, i * 1.f / progressFillAngle, progressEndColor));
            final float angle = startPosition + i * 1.f;
            canvas.drawArc(arcBounds, angle, 1, false, progressPaint);
        }
        // Each frame moves value by one percent toward progress and asks for another frame until
        // it reaches progress.
        if (value < progress) {
            value++;
            postInvalidate();
        } else if (value > progress) {
            value--;
            postInvalidate();
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Created on the first measure and updated on every measure. The bounds are inset by half
        // the stroke so the stroke stays inside the padding.
        if (arcBounds == null) {
            arcBounds = new RectF();
        }
        float offset = progressWidth / 2;
        arcBounds.set(getPaddingLeft() + offset, getPaddingTop() + offset, viewWidth - offset - getPaddingRight(), viewHeight - offset - getPaddingBottom());
    }

    public interface ProgressRingListener {
    }

}
