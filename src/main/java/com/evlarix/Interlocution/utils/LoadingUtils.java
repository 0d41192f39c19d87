package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The loading dialog, and the daily reminders (tarot sign, fortune) written as repeating events
 * into the device's calendar; the id of each event is kept in prefs so that it can be removed.
 */
public class LoadingUtils {

    public static final int TAROT_REMIND_ID = 100;
    public static final int FORTUNE_REMIND_ID = 200;

    private static final String PREFS = "calendar_reminders";

    public static Dialog show(Activity activity) {
        Dialog dialog = DialogUtils.createLoadingDialog(activity, "");
        if (!activity.isFinishing()) dialog.show();
        return dialog;
    }

    public static boolean scheduleTarotReminder(Context context) {
        return schedule(context, TAROT_REMIND_ID, "塔罗日签", "来抽取今天的塔罗日签吧");
    }

    public static boolean scheduleFortuneReminder(Context context) {
        return schedule(context, FORTUNE_REMIND_ID, "今日运势", "来看看今天的运势吧");
    }

    /** Removes the reminder's event from the calendar; false when there was none. */
    public static boolean cancelReminder(Context context, int remindId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long eventId = prefs.getLong(key(remindId), -1);
        if (eventId < 0) return false;
        prefs.edit().remove(key(remindId)).apply();
        Uri uri = Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, String.valueOf(eventId));
        return context.getContentResolver().delete(uri, null, null) > 0;
    }

    /** A daily event at 9:00 from tomorrow with a reminder at its start, in the first calendar. */
    private static boolean schedule(Context context, int remindId, String title, String description) {
        cancelReminder(context, remindId);
        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (c != null && c.moveToFirst()) calendarId = c.getLong(0);
        }
        if (calendarId < 0) return false;

        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        event.put(CalendarContract.Events.DURATION, "PT10M");
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) return false;
        long eventId = Long.parseLong(eventUri.getLastPathSegment());

        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);

        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key(remindId), eventId).apply();
        return true;
    }

    private static String key(int remindId) {
        return "event_" + remindId;
    }
}
