/*
 * Formats a Unix time in seconds, multiplied by 1000 to get milliseconds, as a numeric date-time
 * with seconds or a Chinese-style date with minutes, using the default time zone.
 */
package com.evlarix.Interlocution.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeFormatUtils {
    public static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time * 1000L);
        return sdf.format(date);
    }

    public static String formatDateTimeCn(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date(time * 1000L);
        return sdf.format(date);
    }
}
