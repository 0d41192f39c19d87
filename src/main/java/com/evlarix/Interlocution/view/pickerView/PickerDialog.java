package com.evlarix.Interlocution.view.pickerView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Bottom dialog listing items to pick one from. Items and the checked item can be set before or
 * after show(). A tap calls the listener; the dialog closes unless the listener returns true.
 */
public class PickerDialog extends Dialog {

    public interface OnItemClickListener {
        /** Returns true to keep the dialog open. */
        boolean onItemClick(View view, int position, String item);
    }

    private final ListView listView;
    private String[] items = new String[0];
    private OnItemClickListener listener;

    public PickerDialog(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            boolean keepOpen = listener != null && listener.onItemClick(view, position, items[position]);
            if (!keepOpen) {
                dismiss();
            }
        });
        setContentView(listView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        this.items = items == null ? new String[0] : items;
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, this.items));
    }

    /** Checks the item equal to text; nothing is checked when none matches. */
    public void setSelectedItem(String text) {
        listView.clearChoices();
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(text)) {
                listView.setItemChecked(i, true);
                listView.setSelection(i);
                break;
            }
        }
    }
}
