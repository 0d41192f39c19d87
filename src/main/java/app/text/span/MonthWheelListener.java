/*
 * Refreshes the day wheel when the birthday picker's month wheel changes. In solar mode the day
 * list is resized for the new month, using the year when one is shown. In lunar mode with a year,
 * the day names are rebuilt from LunarCalendar. In lunar mode without a year, the days are left as
 * they are.
 */
package app.text.span;

import androidx.annotation.NonNull;
import com.evlarix.Interlocution.adapter.ArrayWheelAdapter;

import com.evlarix.Interlocution.view.DateWheelView;
import com.evlarix.Interlocution.view.WheelView;

import lunar.LunarCalendar;

public final class MonthWheelListener implements WheelChangeListener {
    @NonNull
    public final BirthdayPickerDialog picker;

    public MonthWheelListener(@NonNull final BirthdayPickerDialog picker) {
        this.picker = picker;
    }


    @Override
    public void onValueChanged(final int oldValue, final int newValue) {
        final BirthdayPickerDialog picker = this.picker;
        if (picker.isSolar) {
            // 月份从 0 开始
            // 公历
            final int month = newValue + 1;
            final DateWheelView dayWheel = picker.dayWheel;
            if (picker.hideYear) {
                dayWheel.setDaysOfMonth(month, dayWheel.getCurrentDay());
            } else {
                final int year = picker.yearWheel.getCurrentYear();
                final int today = dayWheel.getCurrentDay();
                dayWheel.setSolarDayWithDefault(year, month, today);
            }
        } else if (!picker.hideYear) {
            final int year = picker.yearWheel.getCurrentYear();
            // 计算天
            final WheelView dayWheel = picker.dayWheel;
            int lunarMonth = picker.monthWheel.resolveLunarDay(year);
            final int leapMonth = LunarCalendar.leapMonth(year);
            // Turns the lunar month into the index daysInMonth takes, where the leap month has its
            // own slot after its base month. E.g. with leap month 4, month 5 becomes 6, and a
            // value of -4 becomes 5.
            if (leapMonth != 0) {
                if (lunarMonth > leapMonth) {
                    lunarMonth++;
                } else if (leapMonth == -1 * lunarMonth) {
                    lunarMonth = leapMonth + 1;
                }
            }
            final int dayCount = LunarCalendar.daysInMonth(year, lunarMonth);
            final String[] days = new String[dayCount];
            System.arraycopy(LunarCalendar.dayNames, 0, days, 0, dayCount);
            dayWheel.setAdapter(new ArrayWheelAdapter<>(days));
        }
    }
}
