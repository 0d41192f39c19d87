/*
 * Posts a single local notification whose tap target is either a deep link or a tab of
 * MainFrameActivity. On API 26 and above, showNotification first registers the high-importance
 * channel "问问" through createChannel. The notification builder uses that same channel ID. Because
 * notify always uses one fixed ID, each new notification replaces the one before it.
 */
package com.evlarix.Interlocution.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.MyApplication;

public class NotificationHelper {
    /**
     * NotificationChannel needs API 26; the call in showNotification is guarded by that version
     * check. When context is null, the light colour is read through the application context
     * instead.
     */
    public static void createChannel(Context context, NotificationManager manager) {
        NotificationChannel channel = new NotificationChannel("问问", "问问",
                NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(ContextCompat.getColor(context == null ? MyApplication.getInstance().getApplicationContext() : context, R.color.common_text_color2));
        channel.setShowBadge(true);
        // PRIVATE visibility hides the content on a secure lock screen, and setBypassDnd asks for
        // the channel to sound through Do Not Disturb.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setBypassDnd(true);
        manager.createNotificationChannel(channel);
    }

    public static void showNotification(Context context, String title, String content, String jump) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent();
            // A non-empty jump has its "birthdayplus" text rewritten to "interlocution" and
            // becomes an implicit intent carrying only that URI. Otherwise the intent is explicit
            // and asks MainFrameActivity for position 1.
            if (StringUtils.isNotEmpty(jump)) {
                Uri uri = Uri.parse(jump.replace("birthdayplus", "interlocution"));
                notificationIntent.setData(uri);
            } else {
                notificationIntent.setClass(context, MainFrameActivity.class);
                notificationIntent.putExtra("position", 1);
            }
            // NEW_TASK is needed because the context passed in may not be an Activity.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // The pattern means wait 1000 ms, then vibrate for 1000 ms; it is set on the
            // notification after build.
            long[] vibrate = {1000, 1000};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context, notificationManager);
            }
            // The channel ID must match the one registered in createChannel, or on API 26 and
            // above the notification has no channel.
            Notification notification = new NotificationCompat.Builder(context, "问问")
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)

                    .setContentIntent(intent)
                    .build();
            notification.vibrate = vibrate;
            notificationManager.notify(23842634, notification);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
