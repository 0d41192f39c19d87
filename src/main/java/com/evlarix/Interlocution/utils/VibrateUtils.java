package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.os.Vibrator;

/** Vibrates the device with a pattern (an empty pattern does nothing). */
public class VibrateUtils {
    public static void vibrate(Context context, long[] pattern) {
        if (context == null || pattern == null || pattern.length == 0) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(pattern, -1);
    }
}
