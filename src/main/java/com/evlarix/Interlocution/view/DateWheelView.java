/*
 * A date picker wheel built on WheelView: each setter builds a label array for solar or lunar
 * years, months or days, wraps it in an ArrayWheelAdapter and then selects an index. The getters
 * turn the selected index back into a value. Years map to index year - 1902 over 1902–2049, and
 * months and days to index value - 1. A lunar year with a leap month lists it right after the
 * regular month of the same number, encoded as a negative month. The adapter is always set before
 * setCurrentItem, since the index refers to the new list.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evlarix.Interlocution.adapter.ArrayWheelAdapter;
import com.evlarix.Interlocution.date.SolarDate;

import java.util.Arrays;

import lunar.LunarCalendar;

public class DateWheelView extends WheelView {
    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setSolarMonthWithDefault(int defaultMonth) {
        String[] months = new String[12];
        for (int i = 1; i <= 12; i++) {
            // Month m sits at index m - 1, which getCurrentMonth reverses.
            months[i - 1] = i + "月";
        }
        setAdapter(new ArrayWheelAdapter<>(months));
        setCurrentItem(defaultMonth - 1);
    }

    /**
     * 设置阳历年份
     *
     * @param defaultYear 默认年份
     */
    public void setSolarYearWithDefault(int defaultYear) {
        // 148 slots cover 1902 to 2049 inclusive. For example, 1990 is index 88, and
        // getCurrentYear adds 1902 back.
        String[] months = new String[148];
        for (int i = 1902; i <= 2049; i++) {
            months[i - 1902] = i + "年";
        }
        setAdapter(new ArrayWheelAdapter<>(months));
        setCurrentItem(defaultYear - 1902);
    }

    /**
     * 设置阳历天数(动态)
     *
     * @param month 月份
     */
    public void setSolarDay(int month) {
        // No index is selected after the list is swapped.
        String[] days = solarDaysOfMonth(month);
        setAdapter(new ArrayWheelAdapter<>(days));
    }


    /**
     * 设置阳历的具体多少天
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    public final void setSolarDayWithDefault(int year, int month, int day) {
        // The actual year is passed, so February's length follows that year.
        int daysOfMonth = SolarDate.daysInMonth(year, month);
        String[] days = new String[daysOfMonth];
        for (int i = 1; i <= daysOfMonth; i++) {
            days[i - 1] = i + "日";
        }
        setAdapter(new ArrayWheelAdapter<>(days));
        // Clamps the day to the month's length. For example, day 31 in a 30-day month becomes 30,
        // then index 29.
        int max = Math.min(SolarDate.daysInMonth(year, month), day);
        setCurrentItem(max - 1);
    }

    public final void setDaysOfMonth(int month, int day) {
        String[] days = solarDaysOfMonth(month);
        setAdapter(new ArrayWheelAdapter<>(days));
        // Same clamp, but against the yearless list length.
        int max = Math.min(days.length, day);
        setCurrentItem(max - 1);
    }

    public void setLunarMonthWithDefault(int defaultMonth) {
        // Plain 12-name list with no leap month, indexed as month - 1.
        String[] months = LunarCalendar.lunarMonthNames;
        setAdapter(new ArrayWheelAdapter<>(months));
        setCurrentItem(defaultMonth - 1);
    }

    /**
     * 设置阴历年份
     *
     * @param defaultYear 默认年份
     */
    public void setLunarYearWithDefault(int defaultYear) {
        String[] years = new String[2049 - 1902 + 1];
        for (int year = 1902; year <= 2049; year++) {
            // Offset from 1864 into the 60-year cycle. For example, 1902 gives 38, so stem index
            // 38 % 10 = 8 and branch index 38 % 12 = 2; the Gregorian year is appended in
            // parentheses.
            int sexagenary = (year - 1864) % 60;
            String gan = LunarCalendar.heavenlyStems[sexagenary % 10];
            String zhi = LunarCalendar.earthlyBranches[sexagenary % 12];
            years[year - 1902] = gan + zhi + "年(" + year + ")";
        }
        setAdapter(new ArrayWheelAdapter<>(years));
        setCurrentItem(defaultYear - 1902);
    }

    public void setLunarMonth(int year) {
        // A value of 0 means the year has no leap month, so the list stays at 12 entries.
        int leapMonth = LunarCalendar.getLeapMonth(year);
        int month = 12;
        boolean hasLeapMonth = leapMonth != 0;
        if (hasLeapMonth) {
            month = 13;
        }
        String[] months = new String[month];
        // With leap month 4, indices 0–3 hold months 1–4, index 4 holds the leap name from -4, and
        // indices 5–12 hold months 5–12 (name of i).
        for (int i = 0; i < month; i++) {
            if (hasLeapMonth) {
                if (i < leapMonth) {
                    months[i] = LunarCalendar.getLunarMonthName(i + 1);
                } else if (i == leapMonth) {
                    months[i] = LunarCalendar.getLunarMonthName((leapMonth * -1));
                } else if (i > leapMonth) {
                    months[i] = LunarCalendar.getLunarMonthName(i);
                }
            } else {
                months[i] = LunarCalendar.getLunarMonthName(i + 1);
            }
        }
        // Only the list is replaced; updateLunarMonths chooses the index afterwards.
        setAdapter(new ArrayWheelAdapter<>(months));
    }

    public void setLunarDayWithDefault(int day) {
        String[] days = LunarCalendar.lunarDayNames;
        setAdapter(new ArrayWheelAdapter<>(days));
        setCurrentItem(day - 1);
    }

    public int getCurrentMonth() {
        return getCurrentItem() + 1;
    }

    public int getCurrentYear() {
        return getCurrentItem() + 1902;
    }

    public int getCurrentDay() {
        return getCurrentItem() + 1;
    }

    public final int resolveLunarDay(int lunarYear) {
        int leap = LunarCalendar.getLeapMonth(lunarYear);
        // Reverses the setLunarMonth layout, despite the name. With leap 4, index 4 gives 5 = leap
        // + 1 and so returns -4, index 2 returns 3, and index 7 returns 8 - 1 = 7.
        int currentItem = getCurrentItem() + 1;
        if (leap == 0) {
            return currentItem;
        } else if (currentItem == leap + 1) {
            return leap * -1;
        } else if (currentItem <= leap) {
            return currentItem;
        } else {
            return currentItem - 1;
        }
    }

    /** The day labels of a month with no year: February has 29. */
    private static String[] solarDaysOfMonth(int month) {
        // The length comes from a fixed year, so it does not depend on the selected year.
        String[] days = new String[SolarDate.daysInMonth(2000, month)];
        for (int i = 1; i <= days.length; i++) {
            days[i - 1] = i + "日";
        }
        return days;
    }

    /** The lunar month selected in the year's month list; the leap month is negative. */
    public int getLunarMonth(int lunarYear) {
        return resolveLunarDay(lunarYear);
    }

    /** Lists the year's lunar months and selects the month (negative for the leap month). */
    public void updateLunarMonths(int year, int month) {
        setLunarMonth(year);
        int leap = LunarCalendar.getLeapMonth(year);
        // The inverse of resolveLunarDay. With leap 4, -4 selects index 4, 6 selects index 6
        // because the leap entry shifts later months up one, and 4 or 3 select indices 3 and 2.
        if (leap != 0 && month == -leap) {
            setCurrentItem(leap);
        } else if (leap != 0 && month > leap) {
            setCurrentItem(month);
        } else {
            setCurrentItem(Math.abs(month) - 1);
        }
    }

    /** Lists the days of the lunar month and selects the day, clamped to the month's length. */
    public void updateLunarDays(int year, int month, int day) {
        resetLunarDays(year, month);
        // Clamps the day to the month's length. For example, day 30 in a 29-day month selects
        // index 28.
        setCurrentItem(Math.min(day, getLunarDayCount(year, month)) - 1);
    }

    /** Lists the days of the lunar month (negative for the leap month). */
    public void resetLunarDays(int year, int month) {
        // copyOf makes a truncated copy, so the shared name table itself is left untouched.
        setAdapter(new ArrayWheelAdapter<>(Arrays.copyOf(LunarCalendar.lunarDayNames, getLunarDayCount(year, month))));
    }

    private static int getLunarDayCount(int year, int month) {
        int count = LunarCalendar.getLunarMonthDays(year, month);
        // When the lookup with the given month yields zero or less, it is retried with the
        // absolute month.
        return count > 0 ? count : LunarCalendar.getLunarMonthDays(year, Math.abs(month));
    }

    public void updateSolarDays(int year, int month, int day) {
        setSolarDayWithDefault(year, month, day);
    }

    public void updateSolarDaysWithoutYear(int month, int day) {
        setDaysOfMonth(month, day);
    }
}
