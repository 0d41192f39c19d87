/*
 * Formats a millisecond timestamp relative to local midnight. The label is today, yesterday or the
 * day before, then a weekday name if the date is in the same week, otherwise yyyy-MM-dd. An HH:mm
 * suffix is added, or, in formatDay mode, today's times become a 12-hour period label. isSameWeek
 * and getWeekdayName serve the weekday case, and formatTimeOfDay serves the formatDay case.
 */
package com.evlarix.Interlocution.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 相对日期格式化
 */
public class RelativeDateFormatter {

    /**
     * 格式化时间为相对时间
     *
     * @param timestamp 时间戳
     * @param formatDay 是否格式化当天时间
     * @return 格式化后的时间字符串
     */
    public static String formatRelativeTime(long timestamp, boolean formatDay) {
        Date targetDate = new Date(timestamp);
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        // Truncating to local midnight sets the boundaries. Yesterday and the day before each
        // subtract a further 86,400,000 ms.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date today = calendar.getTime();
        Date yesterday = new Date(today.getTime() - (1000 * 60 * 60 * 24));
        Date dayBeforeYesterday = new Date(yesterday.getTime() - (1000 * 60 * 60 * 24));
        String datePart = "";
        // Only "before today" is tested, so timestamps later than now are also labelled today. A
        // time 30 hours before midnight is before yesterday but not before the day-before
        // boundary, so it gets the day-before label.
        if (!targetDate.before(today)) {
            datePart = "今天";
        } else if (!targetDate.before(yesterday)) {
            datePart = "昨天";
        } else if (!targetDate.before(dayBeforeYesterday)) {
            datePart = "前天";
        } else if (isSameWeek(targetDate, currentDate)) {
            datePart = getWeekdayName(targetDate);
        } else {
            datePart = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(targetDate);
        }
        String timePart = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(targetDate);
        // In formatDay mode, only today's timestamps become a time-of-day label. Other days return
        // the date part with no time.
        if (formatDay) {
            if (!targetDate.before(today)) {
                datePart = formatTimeOfDay(targetDate);
            }
            return datePart;
        } else {
            return datePart + " " + timePart;
        }
    }

    /**
     * 格式化时间为一天中的时刻
     *
     * @param targetDate 目标时间
     * @return 格式化后的时间字符串
     */
    public static String formatTimeOfDay(Date targetDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetDate);
        // KK gives hours 0–11 and hh gives hours 1–12. So 00:30 prints "00:30" with the pre-dawn
        // label, while 12:30 prints "12:30" with the afternoon label.
        SimpleDateFormat df_12hm = new SimpleDateFormat("KK:mm", Locale.getDefault());
        SimpleDateFormat df_12 = new SimpleDateFormat("hh:mm", Locale.getDefault());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 5) {
            return "凌晨 " + df_12hm.format(targetDate);
        } else if (hour >= 5 && hour < 12) {
            return "上午 " + df_12hm.format(targetDate);
        } else if (hour >= 12 && hour < 18) {
            return "下午 " + df_12.format(targetDate);
        } else if (hour >= 18 && hour < 24) {
            return "晚上 " + df_12.format(targetDate);
        } else {
            return "";
        }
    }

    /**
     * 获取星期几
     *
     * @param targetDate 目标时间
     * @return 星期几
     */
    public static String getWeekdayName(Date targetDate) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is Sunday.
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetDate);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return weekdays[dayOfWeek - 1];
    }

    /**
     * 判断是否同一周
     *
     * @param targetDate 目标时间
     * @param currentDate 当前时间
     * @return 是否同一周
     */
    public static boolean isSameWeek(Date targetDate, Date currentDate) {
        // In the same year, dates match when their WEEK_OF_YEAR is equal and they are under 7 days
        // apart. Across a year boundary, only the week numbers are compared, and only when the
        // earlier date falls in December. This catches a December week that the locale numbers as
        // week 1 of the next year.
        Calendar targetCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        targetCal.setTime(targetDate);
        currentCal.setTime(currentDate);
        int weekDiff = targetCal.get(Calendar.YEAR) - currentCal.get(Calendar.YEAR);
        if (weekDiff == 0) {
            return targetCal.get(Calendar.WEEK_OF_YEAR) == currentCal.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(targetCal.get(Calendar.DAY_OF_YEAR) - currentCal.get(Calendar.DAY_OF_YEAR)) < 7;
        } else if (1 == weekDiff && Calendar.DECEMBER == currentCal.get(Calendar.MONTH)) {
            return targetCal.get(Calendar.WEEK_OF_YEAR) == currentCal.get(Calendar.WEEK_OF_YEAR);
        } else if (-1 == weekDiff && Calendar.DECEMBER == targetCal.get(Calendar.MONTH)) {
            return targetCal.get(Calendar.WEEK_OF_YEAR) == currentCal.get(Calendar.WEEK_OF_YEAR);
        }
        return false;
    }
}
