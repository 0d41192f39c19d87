/*
 * Handles the lunar/solar switch of the birthday picker; checked means lunar. It first updates the
 * picker's isSolar flag and label, then rebuilds the wheels for the other calendar. Without a
 * year, month and day are carried over as plain numbers. With a year, the current date is
 * converted in full through SolarDate or LunarDate.
 */
package app.text.span;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.date.SolarDate;

import lunar.LunarDate;

public final class LunarToggleListener implements CompoundButton.OnCheckedChangeListener {
    @NonNull
    public final BirthdayPickerDialog picker;

    public LunarToggleListener(@NonNull final BirthdayPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final BirthdayPickerDialog picker = this.picker;
        // isSolar is the flag the picker's month, year and save listeners read to choose their
        // branch.
        picker.isSolar = !isChecked;
        if (isChecked) {
            // 显示农历
            picker.lunarLabel.setSelected(true);
            // 农历
            if (picker.hideYear) {
                picker.monthWheel.setLunarMonthWithDefault(picker.monthWheel.getCurrentMonth());
                picker.dayWheel.setLunarDayWithDefault(picker.dayWheel.getCurrentDay());
            } else {
                picker.setLunarDate(new SolarDate(picker.yearWheel.getCurrentYear(), picker.monthWheel.getCurrentMonth(),
                        picker.dayWheel.getCurrentDay()).toLunarDate());
            }
        } else {
            // 显示国历
            picker.lunarLabel.setSelected(false);
            // 国历
            if (picker.hideYear) {
                picker.monthWheel.setSolarMonthWithDefault(picker.monthWheel.getCurrentMonth());
                picker.dayWheel.setDaysOfMonth(picker.monthWheel.getCurrentMonth(),picker.dayWheel.getCurrentDay());
            } else {
                final int year = picker.yearWheel.getCurrentYear();
                // resolveLunarDay turns the month wheel's value into a lunar month for that year
                // before the date is converted back to the solar calendar.
                picker.setSolarDate(new LunarDate(year, picker.monthWheel.resolveLunarDay(year),
                        picker.dayWheel.getCurrentDay()).toSolarDate());
            }
        }
    }
}
