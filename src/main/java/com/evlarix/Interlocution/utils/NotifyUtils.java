/*
 * Plays the default notification sound, vibrates with a pattern, or does both, starting with a
 * single non-repeating vibration and then the sound.
 */
package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class NotifyUtils {
    public static void playDefaultRingtone(Context context) {
        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // getRingtone can return null, and then no sound plays.
        Ringtone r = RingtoneManager.getRingtone(context, notificationUri);
        if (r != null) {
            r.play();
        }
    }

    public static void vibrateAndRing(Context context, long[] pattern) {
        vibrate2(context, pattern, false);
        playDefaultRingtone(context);
    }

    public static void vibrate2(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates wait and vibrate durations in milliseconds, such as
        // {0,200,100,200}. A repeat index of 1 loops from the first vibration, and -1 plays the
        // pattern once.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
