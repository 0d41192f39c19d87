package com.evlarix.Interlocution.view;

import android.content.Context;

import com.evlarix.Interlocution.entity.BirthData;
import com.evlarix.Interlocution.entity.BirthDate;

/**
 * The birthday picker of the older screens: {@link BirthDatePickerDialog}, handing back the picked
 * day as a {@link BirthDate}.
 */
public class BirthPickerDialog extends BirthDatePickerDialog {

    /** Told the picked day. */
    public interface DateSelectListener {
        void onClick(BirthDate date);
    }

    public BirthPickerDialog(Context context) {
        this(context, null);
    }

    public BirthPickerDialog(Context context, BirthData data) {
        super(context, data);
    }

    public void show(boolean isCompact, DateSelectListener listener) {
        show(isCompact, (OnBirthDataSelectedListener) b -> listener.onClick(
                new BirthDate(b.getYear(), b.getMonth(), b.getDay(), b.getIsLunar())));
    }
}
