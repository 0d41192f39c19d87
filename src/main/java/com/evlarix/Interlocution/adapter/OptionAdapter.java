package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One column of the filter screen's area chooser (provinces, cities or districts): a row per name,
 * the current one marked; a tap marks it and hands its name to the listener.
 */
public class OptionAdapter extends BaseAdapter {
    public interface OptionListener {
        void onSelected(String option);
    }

    private final String[] options;
    private final Context context;
    private String selected;
    private final OptionListener listener;

    public OptionAdapter(String[] options, Context context, String selected, OptionListener listener) {
        this.options = options == null ? new String[0] : options;
        this.context = context;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final String option = options[position];
        row.setText(option);
        row.setPadding(24, 24, 24, 24);
        row.setSelected(option.equals(selected));
        row.setTextColor(option.equals(selected) ? Color.RED : Color.DKGRAY);
        row.setOnClickListener(v -> {
            selected = option;
            notifyDataSetChanged();
            listener.onSelected(option);
        });
        return row;
    }
}
