/*
 * Wheel item drawer that draws a label centered in each item's bounds, picking the paint color by
 * selection state. The text paint and its vertical offset are set up once in the constructor and
 * reused on every draw.
 */
package app.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evlarix.Interlocution.view.WheelItemAdapter;

public final class LabelTextDrawer extends WheelItemDrawer {
    public final int normalColor;
    public final int selectedColor;
    public final int maxValue;
    public final WheelItemAdapter wheel;
    public final float baselineOffset;
    public final Paint textPaint;
    public final Paint fillPaint;

    public LabelTextDrawer(final WheelItemAdapter wheel, final int clipLayer,
                           final int textNormalColor, final int textSelectedColor, final float textSize, final int fillColor,
                           final int max) {
        super(wheel.context, wheel.itemSize, clipLayer);
        normalColor = textNormalColor;
        selectedColor = textSelectedColor;
        maxValue = max;
        this.wheel = wheel;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // top is negative and bottom positive, so half their sum is where the text's middle sits
        // relative to the baseline. E.g. top -30 and bottom 8 give -11, so the baseline lands 11
        // px below the center.
        baselineOffset = (fontMetrics.bottom + fontMetrics.top) / 2.0f;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
    }

    @Override
    public void drawText(final Canvas canvas, final Rect bounds, final int originalColor, final boolean isSelected) {
        final Paint textPaint_ = textPaint;
        textPaint_.setColor(isSelected ? selectedColor : normalColor);
        // Alpha is taken from the originalColor argument and applied after setColor, because
        // setColor resets the alpha.
        textPaint_.setAlpha(originalColor);
        canvas.drawText("", bounds.exactCenterX(),
                        bounds.exactCenterY() - baselineOffset, textPaint_);
    }
}
