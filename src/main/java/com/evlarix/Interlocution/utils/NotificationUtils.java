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

    /** A notification with this title and text; a tap opens the link uri in the app. */
    public static void showNotification(Context context, String title, String body, String uri) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.createChannel(context, manager);
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(uri)).setPackage(context.getPackageName());
        android.app.PendingIntent pending = android.app.PendingIntent.getActivity(context, uri.hashCode(), intent, android.app.PendingIntent.FLAG_IMMUTABLE | android.app.PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(uri.hashCode(), new NotificationCompat.Builder(context, "问问")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build());
    }
}
