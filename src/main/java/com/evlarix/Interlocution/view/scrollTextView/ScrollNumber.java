package com.evlarix.Interlocution.view.scrollTextView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evlarix.Interlocution.fragment.LiveEventRunnable;

/**
 * One digit of a rolling number: it shows its current digit and steps it, one at a time, toward a
 * target (each step posted as a LiveEventRunnable of its own kind).
 */
public class ScrollNumber extends AppCompatTextView {
    private static final long STEP_MS = 50;

    public ScrollNumber(Context context) {
        super(context);
    }

    public ScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows current, then rolls on to target, a digit (0-9, wrapping) per step. */
    public static void updateScroll(ScrollNumber view, int current, int target) {
        view.setText(String.valueOf(current));
        if (current != target) {
            view.postDelayed(new LiveEventRunnable((current + 1) % 10, view, target, 1), STEP_MS);
        }
    }
}
