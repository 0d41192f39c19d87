package com.evlarix.Interlocution.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view on a rounded background: corner radius, border width and colour, and fill colour,
 * each applied as soon as it is set.
 */
public class RoundTextView extends AppCompatTextView {
    private final GradientDrawable background = new GradientDrawable();
    private int borderWidth;
    private int borderColor;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(background);
    }

    public void setRtvRadius(int radius) {
        background.setCornerRadius(radius);
        invalidate();
    }

    public void setRtvBorderWidth(int width) {
        borderWidth = width;
        background.setStroke(borderWidth, borderColor);
        invalidate();
    }

    public void setRtvBorderColor(int color) {
        borderColor = color;
        background.setStroke(borderWidth, borderColor);
        invalidate();
    }

    public void setRtvBgColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
