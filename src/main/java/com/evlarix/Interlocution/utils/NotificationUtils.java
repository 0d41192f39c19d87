package com.evlarix.Interlocution.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.evlarix.Interlocution.R;

/** The notifications of the app's foreground services, on the app's channel (NotificationHelper). */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    /** The id of VoiceService's foreground notification. */
    public static final int FOREGROUND_ID = 1;

    /** A quiet ongoing notification with this text, for startForeground. */
    public static Notification createNotification(Context context, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.createChannel(context, manager);
        return new NotificationCompat.Builder(context, "问问")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
    }
}
