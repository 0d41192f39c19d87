package com.evlarix.Interlocution.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of one section of a tarot reading (the day's luck, the day's tips). setContent shows the
 * section's text; a null text shows nothing.
 */
public class TalorTextView extends AppCompatTextView {

    public TalorTextView(Context context) {
        super(context);
    }

    public TalorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        setText(content == null ? "" : content);
    }
}
