package com.evlarix.Interlocution.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.entity.FilterTabEntity;

import java.util.ArrayList;

/**
 * The filter screen's tag row: one chip per tag name, several may be chosen; "全部" excludes the
 * others.
 */
public class TagView extends LinearLayout {
    private final ArrayList<String> selected = new ArrayList<>();

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the tags, those in selectedNames chosen ("全部" alone when allSelected). */
    public void setTags(ArrayList<String> names, ArrayList<String> selectedNames, boolean allSelected) {
        removeAllViews();
        selected.clear();
        if (allSelected) selected.add(FilterTabEntity.ALL);
        else if (selectedNames != null) selected.addAll(selectedNames);
        if (names == null) return;
        for (final String name : names) {
            TextView chip = new TextView(getContext());
            chip.setText(name);
            chip.setPadding(16, 8, 16, 8);
            chip.setOnClickListener(v -> {
                if (selected.contains(name)) {
                    selected.remove(name);
                } else {
                    if (FilterTabEntity.ALL.equals(name)) selected.clear();
                    else selected.remove(FilterTabEntity.ALL);
                    selected.add(name);
                }
                mark();
            });
            addView(chip);
        }
        mark();
    }

    private void mark() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView chip = (TextView) getChildAt(i);
            boolean on = selected.contains(chip.getText().toString());
            chip.setSelected(on);
            chip.setTextColor(on ? Color.RED : Color.DKGRAY);
        }
    }

    /** The names chosen. */
    public ArrayList<String> getSelected() {
        return new ArrayList<>(selected);
    }
}
