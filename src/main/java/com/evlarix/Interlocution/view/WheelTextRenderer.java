/*
 * Draws each wheel item's adapter text centred in its bounds, in the selected colour for the
 * centre item and the normal colour otherwise, faded by the alpha the base decoration computes. It
 * adds two divider lines that frame the centre slot.
 */
package com.evlarix.Interlocution.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 滚轮文本渲染器
 */
class WheelTextRenderer extends Wheel3DDecoration {

    private final Paint textPaint;
    private final float textBaseline;
    private final Paint dividerPaint;
    private final int normalColor;
    private final int selectedColor;
    private final int dividerSpacing;
    private final WheelAdapter adapter;

    WheelTextRenderer(
            WheelAdapter adapter,
            int textAlignMode,
            int normalColor,
            int selectedColor,
            float textSize,
            int dividerColor,
            int dividerSpacing
    ) {
        super(adapter.wheelSize, adapter.itemHeight, textAlignMode);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.dividerSpacing = dividerSpacing;
        this.adapter = adapter;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // (bottom + top) / 2 is where the text's vertical middle sits relative to the baseline.
        // Subtracting it from the centre Y centres the glyphs; e.g. top -30 and bottom 8 give -11,
        // so the baseline lands 11 px below the centre.
        textBaseline = (fm.bottom + fm.top) / 2;
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
    }

    @Override
    void drawDividers(Canvas canvas, Rect parent, boolean vertical) {
        if (vertical) {
            // The two lines sit dividerSpacing apart around the middle; e.g. a height of 300 and
            // spacing 60 put them at 120 and 180.
            float topY = parent.top + (parent.height() - dividerSpacing) / 2f;
            canvas.drawLine(parent.left, topY, parent.right, topY, dividerPaint);
            float bottomY = parent.bottom - (parent.height() - dividerSpacing) / 2f;
            canvas.drawLine(parent.left, bottomY, parent.right, bottomY, dividerPaint);
        } else {
            float leftX = parent.left + (parent.width() - dividerSpacing) / 2f;
            canvas.drawLine(leftX, parent.top, leftX, parent.bottom, dividerPaint);
            float rightX = parent.right - (parent.width() - dividerSpacing) / 2f;
            canvas.drawLine(rightX, parent.top, rightX, parent.bottom, dividerPaint);
        }
    }

    @Override
    void drawItem(Canvas canvas, Rect bounds, int index, int alpha, boolean isCenter, boolean isVertical) {
        String text = adapter.getItemText(index);
        // The colour is set before the alpha, because Paint.setColor also replaces the alpha.
        textPaint.setColor(isCenter ? selectedColor : normalColor);
        textPaint.setAlpha(alpha);
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - textBaseline, textPaint);
    }
}
