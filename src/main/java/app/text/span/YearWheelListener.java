/*
 * Updates the picker's month and day wheels when the year wheel changes. Solar mode only resizes
 * the day list for the year and month. Lunar mode reads the month chosen under the old year and
 * refills the month wheel for the new year. It then selects the matching month and rebuilds the
 * day names, keeping the current day where it still fits.
 */
package app.text.span;

import androidx.annotation.NonNull;
import com.evlarix.Interlocution.adapter.ArrayWheelAdapter;

import com.evlarix.Interlocution.view.DateWheelView;

import lunar.LunarCalendar;

public final class YearWheelListener implements WheelChangeListener {
    @NonNull
    public final BirthdayPickerDialog picker;

    public YearWheelListener(@NonNull final BirthdayPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChanged(final int oldValue, final int newValue) {
        final BirthdayPickerDialog picker = this.picker;
        final DateWheelView dayWheel = picker.dayWheel;
        final int year = picker.yearWheel.getCurrentYear();
        final int today = dayWheel.getCurrentDay();
        if (picker.isSolar) {
            // 公历
            final int month = picker.monthWheel.getCurrentMonth();
            dayWheel.setSolarDayWithDefault(year, month, today);
        } else {
            // 农历
            // 动态计算农历天数
            final int lunarDay = picker.monthWheel.resolveLunarDay(oldValue + 1902);
            final int lunarMonth = Math.abs(lunarDay);
            // 设置农历月
            DateWheelView monthWheel = picker.monthWheel;
            monthWheel.setLunarMonth(year);
            int leapMonth = LunarCalendar.leapMonth(year);
            int truncated;
            if (leapMonth != 0) {
                // Same leap-month shift as the day count below, and setCurrentItem takes it less
                // one. E.g. leap month 6 in the new year and month 8 gives index 8.
                truncated = lunarMonth > leapMonth
                    ? (lunarMonth + 1)
                    : (leapMonth == -1 * lunarDay)
                    ? leapMonth + 1
                    : lunarMonth;
            } else {
                truncated = lunarMonth;
            }

            monthWheel.setCurrentItem(truncated - 1);

            // Month index including the leap month, used to count the days.
            int dayMonth = lunarMonth;
            final int dayLeapMonth = LunarCalendar.leapMonth(year);
            if (dayLeapMonth != 0) {
                if (dayMonth > dayLeapMonth) {
                    dayMonth++;
                } else if (dayLeapMonth == -1 * lunarDay) {
                    dayMonth = dayLeapMonth + 1;
                }
            }
            final int dayCount = LunarCalendar.daysInMonth(year, dayMonth);
            final String[] days = new String[dayCount];
            System.arraycopy(LunarCalendar.dayNames, 0, days, 0, dayCount);
            dayWheel.setAdapter(new ArrayWheelAdapter<>(days));
            // Keeps the day if the new month has it, otherwise clamps to the last day; e.g. day 30
            // in a 29-day month selects index 28.
            dayWheel.setCurrentItem(Math.min(today, dayCount) - 1);
        }
    }
}
