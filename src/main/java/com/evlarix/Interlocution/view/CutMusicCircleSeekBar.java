/*
 * Draws a circular seek track: a full background ring, a progress arc over it and a pointer bitmap
 * on the ring at a given angle. Because the geometry depends on the view's size, onLayout records
 * the center and calls initPaints, which derives the ring rectangle and the pointer's orbit
 * radius; onDraw only reads these values. Angles are in degrees, with 0 on the positive x axis and
 * growing clockwise on screen.
 */
package com.evlarix.Interlocution.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evlarix.Interlocution.R;

public class CutMusicCircleSeekBar extends View {
    private Paint arcPaint;
    private Paint progressPaint;
    private float viewWidth;
    private float viewHeight;
    private float dotRadius;
    private Matrix matrix;
    private Bitmap centerDotBitmap;
    private RectF arcRect;
    private Bitmap pointerBitmap;
    private Drawable pointerDrawable;
    private Drawable centerDotDrawable;
    private float trackRadius = 0;
    private int centerX;
    private int centerY;
    private double fixedAngle = 45;
    private double pointDegreesEnd = 0;
    private float fixedX = 0;
    private float fixedY = 0;
    private float pointX = 0;
    private float pointY = 0;
    private float startOffset = 90;
    private float endOffset = 270;
    private int maxProgress = 100;

    private int progress = 0;
    /**
     * Where the progress arc begins; 270 is the top of the ring.
     */
    private float startAngle = 270.0f;
    /**
     * Passed as the sweep of the progress arc, not an end position: 90 from a start of 270 covers
     * the top-right quarter.
     */
    private float endAngle = 0.0f;

    boolean isPressed = false;
    boolean isDragging = false;
    private Context context;

    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5
     * is 5.0, cast to 5.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    public CutMusicCircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutMusicCircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * With center (150, 150), trackRadius 132 and pointDegreesEnd 90, cos is 0 and sin is 1, so
     * the pointer lands at (150, 282), the bottom of the ring.
     */
    private void drawPointer(Canvas canvas) {
        pointX = (float) (centerX + trackRadius * Math.cos(Math.toRadians(pointDegreesEnd)));
        pointY = (float) (centerY + trackRadius * Math.sin(Math.toRadians(pointDegreesEnd)));
        fixedX = (float) (centerX + trackRadius * Math.cos(Math.toRadians(fixedAngle)));
        fixedY = (float) (centerY + trackRadius * Math.sin(Math.toRadians(fixedAngle)));
        Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);

        // The destination box is the bitmap's own size centered on that point, so the bitmap is
        // drawn unscaled.
        Rect dst =
                new Rect(
                        (int) (pointX - bitmapWidth / 2),
                        (int) (pointY - bitmapHeight / 2),
                        (int) (pointX + bitmapWidth / 2),
                        (int) (pointY + bitmapHeight / 2));
        canvas.drawBitmap(pointerBitmap, src, dst, arcPaint);
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_progress));
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeWidth(dpToPx(context, 8));

        progressPaint = new Paint();
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.yellow_gold));
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(dpToPx(context, 8));

        arcRect = new RectF();
        matrix = new Matrix();

        // Both drawables load the same resource, so the center dot and the pointer share one
        // image, and the casts below need it to be a bitmap drawable.
        centerDotDrawable = context.getResources().getDrawable(R.drawable.icon_center_dot);
        pointerDrawable = context.getResources().getDrawable(R.drawable.icon_center_dot);
        if (centerDotDrawable != null) {
            centerDotBitmap = ((BitmapDrawable) centerDotDrawable).getBitmap();
            pointerBitmap = ((BitmapDrawable) pointerDrawable).getBitmap();
            dotRadius = Math.max(dotRadius, Math.max(centerDotBitmap.getWidth() / 2, centerDotBitmap.getHeight() / 2));
            // Same inset as arcRect, so the pointer follows the middle of the ring stroke on a
            // square view: width 300, 4 dp of 8 px and bitmap width 40 give 150 - 8 - 10 = 132.
            trackRadius = getWidth() / 2 - dpToPx(context, 4) - centerDotBitmap.getWidth() / 4;
            bitmapWidth = pointerBitmap.getWidth();
            bitmapHeight = pointerBitmap.getHeight();
        }

        dotRadius = centerDotBitmap.getWidth() / 2;

        // For that 300-pixel view the oval spans 18 to 282, a radius of 132, matching trackRadius.
        arcRect = new RectF(dpToPx(context, 4) + centerDotBitmap.getWidth() / 4,
                dpToPx(context, 4) + centerDotBitmap.getWidth() / 4,
                getWidth() - dpToPx(context, 4) - centerDotBitmap.getWidth() / 4,
                getHeight() - dpToPx(context, 4) - centerDotBitmap.getWidth() / 4);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcRect, 0, 360, false, arcPaint);
        canvas.drawArc(arcRect, startAngle, endAngle, false, progressPaint);
        drawPointer(canvas);
        canvas.save();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is rebuilt here because getWidth and getHeight are still 0 during construction.
        viewHeight = this.getHeight();
        viewWidth = this.getWidth();
        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        final int heightModle = MeasureSpec.getMode(heightMeasureSpec);
        // Any mode other than EXACTLY, such as AT_MOST from wrap_content, takes half the offered
        // size: 600 becomes 300.
        final int realWidth = widthModle != MeasureSpec.EXACTLY ? width * 1 / 2 : width;
        final int realHeight = heightModle != MeasureSpec.EXACTLY ? height * 1 / 2 : height;
        setMeasuredDimension(realWidth, realHeight);
    }

    public void setEndAngle(int angle) {
        this.endAngle = angle;
        // Only this setter invalidates; setStartAngle and setPointDegreesEnd show on the next
        // redraw, so call them first when changing several values.
        invalidate();
    }

    public void setPointDegreesEnd(int angle) {
        this.pointDegreesEnd = (double) angle;
    }

    public void setStartAngle(int angle) {
        this.startAngle = (float) angle;
    }
}
