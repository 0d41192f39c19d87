package com.evlarix.Interlocution.view;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Picks a time of day, starting at the given hour and minute; shown as soon as it is made. The
 * listener gets the hour, the minute and the time as "H时m分".
 */
public class TimeSelectDialog {
    private OnTimeSelectListener listener;

    public TimeSelectDialog(Context context, int hour, int minute) {
        new TimePickerDialog(context, (view, h, m) -> {
            if (listener != null) listener.onTimeSet(h, m, h + "时" + m + "分");
        }, Math.max(hour, 0), Math.max(minute, 0), true).show();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectListener {
        void onTimeSet(int hour, int minutes, String str);
    }
}
