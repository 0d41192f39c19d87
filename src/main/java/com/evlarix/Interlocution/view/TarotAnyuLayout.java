package com.evlarix.Interlocution.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The card's hint (anyu) as a column of lines: setContent shows each line of the text as its own
 * row, dropping empty lines, and replaces whatever was shown before.
 */
public class TarotAnyuLayout extends LinearLayout {

    public TarotAnyuLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TarotAnyuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setContent(String content) {
        removeAllViews();
        if (TextUtils.isEmpty(content)) return;
        for (String line : content.split("\n")) {
            if (TextUtils.isEmpty(line.trim())) continue;
            TextView row = new TextView(getContext());
            row.setText(line.trim());
            addView(row);
        }
    }
}
