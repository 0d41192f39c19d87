package com.evlarix.Interlocution.view.scrollTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row of scrolling digits (app.binding.ScrollNumberBinding); nothing sets its number yet. */
public class MultiScrollNumber extends LinearLayout {

    public MultiScrollNumber(Context context) {
        super(context);
    }

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
