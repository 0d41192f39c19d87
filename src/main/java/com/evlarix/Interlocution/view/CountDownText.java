/*
 * Draws a rounded-rectangle fill and border behind a text view's normal text. Each shape has its
 * own Paint, set up at construction and changed later through setters that request a redraw. The
 * corner radius comes from the count_radius attribute only in the two-argument constructor.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evlarix.Interlocution.R;

public class CountDownText extends AppCompatTextView {
    private Paint borderPaint = new Paint();
    private Paint bgPaint = new Paint();
    private int borderWidth = 3;
    private int radius = 15;

    public CountDownText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typeArr = getContext().obtainStyledAttributes(attrs, R.styleable.countdownText);
        // getDimension returns pixels, so the fallback is 15 pixels, not 15 dp.
        radius = (int) typeArr.getDimension(R.styleable.countdownText_count_radius, 15);

        typeArr.recycle();

        initPaints();
    }

    /**
     * Reads no styled attributes, so radius keeps its field value of 15 pixels.
     */
    public CountDownText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void initPaints() {
        Resources resources = this.getResources();
        borderPaint.setColor(resources.getColor(R.color.dark));
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        // Transparent by default, so only the border shows until setBGBackgroundColor sets a
        // color.
        bgPaint.setColor(Color.TRANSPARENT);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        RectF rectF = new RectF(0, 0, w, h);
        // Fill first, then border, then the text from super.onDraw, so the text sits on top of
        // both shapes.
        canvas.drawRoundRect(rectF, radius, radius, bgPaint);
        canvas.drawRoundRect(rectF, radius, radius, borderPaint);

        super.onDraw(canvas);
    }

    public void setBGBackgroundColor(int color) {
        if (color == -1) {
            return;
        }
        if (bgPaint != null) {
            bgPaint.setColor(color);
            // postInvalidate posts the redraw to the UI thread, so these setters may be called
            // from another thread.
            postInvalidate();
        }
    }

    public void setBorderColor(int color) {
        if (color == -1) {
            return;
        }
        if (borderPaint != null) {
            borderPaint.setColor(color);
            postInvalidate();
        }
    }

    public void setBorderWidth(int x) {
        borderWidth = x;
        if (borderPaint != null) {
            // The stroke is centered on the rectangle's edge, so half of its width lies outside
            // the rectangle drawn in onDraw.
            borderPaint.setStrokeWidth(borderWidth);
            postInvalidate();
        }
    }

}
