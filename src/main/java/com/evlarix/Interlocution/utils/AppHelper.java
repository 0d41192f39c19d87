/*
 * Static helpers for app-wide values. They read the install channel from the installed APK file
 * and pick a default avatar address from a user id. They also load the country/city JSON text from
 * assets and build a Chinese chat timestamp label relative to today. The methods share no state
 * with one another.
 */
package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AppHelper {

    public static AppHelper instance;

    public static AppHelper getInstance() {

        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * Reads the channel from the APK at sourceDir via ChannelReader; the fixed default code is
     * returned when the path is unavailable or the APK carries no channel info.
     */
    public static String getChannelCode(@NonNull Context appContext) {
        String applicationPath = null;
        try {
            final ApplicationInfo applicationInfo = appContext.getApplicationInfo();
            if (applicationInfo != null) {
                applicationPath = applicationInfo.sourceDir;
            }
        } catch (Throwable ignored) {
        }
        final ChannelInfo channelInfo = !TextUtils.isEmpty(applicationPath) ? ChannelReader.get(new File(applicationPath)) : null;
        return channelInfo == null ? "190264" : channelInfo.getChannel();
    }

    public static String getDefaultAvatarUrl(String uid) {
        // Null, blank or one-character ids fall back to the first avatar.
        if (uid == null || CommonUtils.isBlank(uid) || uid.length() < 2) {
            return "https://static.app-cdn.example/uploads/image/avatar/dAvatar01.jpg";
        }

        // Example: a uid ending in "3f" parses to 63, 63 % 32 = 31, plus 1 gives 32, so
        // dAvatar32.jpg; ending "05" gives 5 + 1 = 6, padded to "06".
        try {
            // Extract last 2 digits
            String lastTwoDigits = uid.substring(uid.length() - 2, uid.length());
            
            // Parse as hex and calculate avatar number
            int avatarContent = Integer.parseInt(lastTwoDigits, 16) % 32;
            // A negative value arises only when the last two characters are a minus sign and a hex
            // digit; "-5" gives -5 % 32 = -5, then abs plus one gives 6.
            int avatarNum;
            if (avatarContent < 0) {
                avatarNum = Math.abs(avatarContent) + 1;
            } else {
                avatarNum = avatarContent + 1;
            }
            
            // Format avatar number with leading zero if needed
            String formattedNum = avatarNum < 10 ? "0" + avatarNum : String.valueOf(avatarNum);
            
            return "https://static.app-cdn.example/uploads/image/avatar/dAvatar" + formattedNum + ".jpg";
        } catch (Exception e) {
            return "https://static.app-cdn.example/uploads/image/avatar/dAvatar01.jpg";
        }
    }

    /**
     * Lines are appended without their line breaks; on an IOException the text read so far,
     * possibly empty, is returned.
     */
    public static String readCountryCityJson(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open("countryCityCode.json"), "UTF-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Labels a timestamp by its local calendar day. Today, yesterday and the day before get names,
     * a date within the current week gets its weekday name, and anything else gets yyyy-MM-dd. The
     * HH:mm time is always appended.
     */
    public static String formatMessageTime(long millis) {
        Date date = new Date(millis);
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        // Clearing the time fields of the current moment gives local midnight, the start of the
        // today bucket.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date today = calendar.getTime();
        // Each earlier boundary is 24 hours before the previous one; a date at or after a boundary
        // takes that bucket, so future times also read as today.
        Date yesterday = new Date(today.getTime() - 24 * 60 * 60 * 1000);
        Date beforeYesterday = new Date(yesterday.getTime() - 24 * 60 * 60 * 1000);

        final String dayPart;
        if (!date.before(today)) {
            dayPart = "今天";
        } else if (!date.before(yesterday)) {
            dayPart = "昨天";
        } else if (!date.before(beforeYesterday)) {
            dayPart = "前天";
        } else {
            // determine if it's within same week
            Calendar calDate = Calendar.getInstance();
            Calendar calNow = Calendar.getInstance();
            calDate.setTime(date);
            calNow.setTime(now);

            // same year?
            int yearDiff = calDate.get(Calendar.YEAR) - calNow.get(Calendar.YEAR);
            // Requires the same year, the same week number and an age under seven days;
            // WEEK_OF_YEAR follows the default Calendar locale, so the week may start on Sunday or
            // Monday.
            if (yearDiff == 0 && calDate.get(Calendar.WEEK_OF_YEAR) == calNow.get(Calendar.WEEK_OF_YEAR)
                    && now.getTime() - millis < 7L * 24 * 60 * 60 * 1000) {
                // same week
                String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                Calendar dCal = Calendar.getInstance();
                dCal.setTime(date);
                dayPart = weekDays[dCal.get(Calendar.DAY_OF_WEEK) - 1];
            } else if (1 == yearDiff && Calendar.DECEMBER == calNow.get(Calendar.MONTH) && calDate.get(Calendar.WEEK_OF_YEAR) == calNow.get(Calendar.WEEK_OF_YEAR)) {
                String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                Calendar dCal = Calendar.getInstance();
                dCal.setTime(date);
                dayPart = weekDays[dCal.get(Calendar.DAY_OF_WEEK) - 1];
            } else if (-1 == yearDiff && Calendar.DECEMBER == calDate.get(Calendar.MONTH) && calDate.get(Calendar.WEEK_OF_YEAR) == calNow.get(Calendar.WEEK_OF_YEAR)) {
                String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                Calendar dCal = Calendar.getInstance();
                dCal.setTime(date);
                dayPart = weekDays[dCal.get(Calendar.DAY_OF_WEEK) - 1];
            } else {
                // format as yyyy-MM-dd
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                dayPart = sdfDate.format(date);
            }
        }

        // The time uses the default locale in 24-hour form; e.g. yesterday at 9:05 pm reads 昨天
        // 21:05.
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String timePart = sdfTime.format(date);

        return dayPart + " " + timePart;
    }


}
