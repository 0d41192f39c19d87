package com.evlarix.Interlocution.view.scrollTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/** A row of scrolling digits (app.binding.ScrollNumberBinding); nothing sets its number yet. */
public class MultiScrollNumber extends LinearLayout {

    public MultiScrollNumber(Context context) {
        super(context);
    }

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float textSizeSp = 14;
    private Interpolator interpolator;

    /** Shows the number, one rolling digit per place, each rolling up from 0 (RechargeSuccessActivity's balance). */
    public void setNumber(int number) {
        removeAllViews();
        for (char c : String.valueOf(number).toCharArray()) {
            ScrollNumber digit = new ScrollNumber(getContext());
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            addView(digit);
            if (Character.isDigit(c)) {
                ScrollNumber.updateScroll(digit, 0, c - '0');
            } else {
                digit.setText(String.valueOf(c));
            }
        }
    }

    /** The digits' text size, in sp. */
    public void setTextSize(int sp) {
        textSizeSp = sp;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
