package com.evlarix.Interlocution.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.entity.FilterTabEntity;

import java.util.ArrayList;

/** A row of filter tabs: one label per tab, the selected one highlighted. */
public class FilterTabView extends LinearLayout {

    public FilterTabView(Context context) {
        super(context);
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the tabs' labels; the tab at selected (and any tab marked selected) is highlighted. */
    public void setTabs(ArrayList<FilterTabEntity> tabs, int selected, Context context) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            FilterTabEntity tab = tabs.get(i);
            TextView label = new TextView(context);
            label.setText(tab.getLabel());
            label.setGravity(Gravity.CENTER);
            label.setSelected(i == selected || tab.isSelected());
            label.setTextColor(label.isSelected() ? Color.parseColor("#E8B04A") : Color.WHITE);
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
