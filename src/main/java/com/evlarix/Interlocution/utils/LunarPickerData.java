/*
 * Builds the string arrays that lunar and solar date pickers show, all derived from
 * LunarCalendar's tables and per-year rules. getLeapAwareMonthLabels inserts the leap month right
 * after its base month, and adjustLeapMonth turns a picker value back into the month number that
 * getLunarDaysOfMonth passes to LunarCalendar.daysInMonth. Year lists are fixed to 1902 through
 * 2049.
 */
package com.evlarix.Interlocution.utils;

import lunar.LunarCalendar;

public class LunarPickerData {
    public static String[] getLunarDayNames() {
        return LunarCalendar.dayNames;
    }

    /**
     * Gets the month's length from LunarCalendar and returns that many leading entries of
     * dayNames; arraycopy throws if the count exceeds dayNames' length.
     */
    public static String[] getLunarDaysOfMonth(int year, int selectedDisplayIndex) {
        int adjustedMonth = adjustLeapMonth(year, selectedDisplayIndex);
        int count = LunarCalendar.daysInMonth(year, adjustedMonth);
        String[] result = new String[count];
        System.arraycopy(LunarCalendar.dayNames, 0, result, 0, count);
        return result;
    }

    public static String[] getLunarMonthNames() {
        return LunarCalendar.monthNames;
    }

    /**
     * With a leap month L the list has 13 labels: positions 0..L-1 hold months 1..L, position L
     * holds the leap label (requested as -L), and later positions hold month i. For example, L=4
     * gives 1,2,3,4,leap 4,5,...,12.
     */
    public static String[] getLeapAwareMonthLabels(int year) {
        int leapMonth = LunarCalendar.getLeapMonth(year);
        int displayCount = leapMonth != 0 ? 13 : 12;
        String[] result = new String[displayCount];

        for (int i = 0; i < displayCount; i++) {
            if (leapMonth != 0) {
                if (i < leapMonth) {
                    result[i] = LunarCalendar.getMonthName(i + 1);
                } else if (i == leapMonth) {
                    result[i] = LunarCalendar.getMonthName(leapMonth * -1);
                } else if (i > leapMonth) {
                    result[i] = LunarCalendar.getMonthName(i);
                }
            } else {
                result[i] = LunarCalendar.getMonthName(i + 1);
            }
        }

        return result;
    }

    /**
     * The array index is year minus 1902, so 1902 lands at 0 and 2049 at 147, which is why the
     * size is 148.
     */
    public static String[] getYearsWithZodiac() {
        String[] years = new String[148]; // 1902–2049

        for (int i = 1902; i <= 2049; i++) {
            String zodiac = LunarCalendar.getZodiac(i);
            years[i - 1902] = i + "(" + zodiac + "年)";
        }

        return years;
    }

    /**
     * The label count is whatever LunarCalendar.getLunarDays reports for the year; labels run "1日"
     * upward.
     */
    public static String[] getLunarDayLabels(int year) {
        int totalDays = LunarCalendar.getLunarDays(year);
        String[] result = new String[totalDays];

        for (int i = 1; i <= totalDays; i++) {
            result[i - 1] = i + "日";
        }

        return result;
    }

    public static String[] getSolarDays(int year, int month) {
        int totalDays = LunarCalendar.getSolarMonthDays(year, month);
        String[] result = new String[totalDays];

        for (int i = 1; i <= totalDays; i++) {
            result[i - 1] = i + "";
        }

        return result;
    }

    public static String[] getMonthNumbers() {
        String[] labels = new String[12];

        for (int i = 1; i <= 12; i++) {
            labels[i - 1] = i + "";
        }

        return labels;
    }

    public static String[] getYearNumbers() {
        String[] years = new String[148]; // 1902–2049

        for (int i = 1902; i <= 2049; i++) {
            years[i - 1902] = i + "";
        }

        return years;
    }

    /**
     * With leap month 4, a value of 6 maps to 7 and -4 maps to 5, while 3 or any year without a
     * leap month passes through unchanged.
     */
    public static int adjustLeapMonth(int year, int displayIndex) {
        int leapMonth = LunarCalendar.getLeapMonth(year);
        if (leapMonth != 0) {
            if (displayIndex > leapMonth) {
                // 普通月偏移后才是真实月
                return displayIndex + 1;
            } else if (leapMonth == displayIndex * -1) {
                // 闰月以负数表示，排在该月之后
                return leapMonth + 1;
            }
        }
        return displayIndex;
    }
}
