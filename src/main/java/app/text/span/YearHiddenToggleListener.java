/*
 * Handles the picker's no-year switch and updates hideYear first. Checking it hides the year wheel
 * and rebuilds month and day without a year in the current calendar. Unchecking shows the year
 * wheel again and resets the whole date through a valid-date helper of the current calendar.
 */
package app.text.span;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.date.SolarDate;

import lunar.LunarDate;

public final class YearHiddenToggleListener implements CompoundButton.OnCheckedChangeListener {
    @NonNull
    public final BirthdayPickerDialog picker;

    public YearHiddenToggleListener(@NonNull final BirthdayPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final BirthdayPickerDialog picker = this.picker;
        picker.hideYear = isChecked;
        if (isChecked) {
            // 不显示年份
            picker.yearWheel.setClickable(false);
            picker.yearWheel.setVisibility(View.GONE);
            if (picker.isSolar) {
                // 公历
                picker.monthWheel.setSolarMonthWithDefault(picker.monthWheel.getCurrentMonth());
                picker.dayWheel.setDaysOfMonth(picker.monthWheel.getCurrentMonth(),picker.dayWheel.getCurrentDay());
            } else {
                // 农历切换到不带年显示的
                picker.monthWheel.setLunarMonthWithDefault(picker.monthWheel.resolveLunarDay(picker.yearWheel.getCurrentYear()));
                picker.dayWheel.setLunarDayWithDefault(picker.dayWheel.getCurrentDay());
            }
        } else {
            // 显示年份
            picker.yearWheel.setClickable(true);
            picker.yearWheel.setVisibility(View.VISIBLE);

            final int year = picker.yearWheel.getCurrentYear();
            final int month = picker.monthWheel.getCurrentMonth();
            final int day = picker.dayWheel.getCurrentDay();
            if (picker.isSolar) {
                // These helpers take month, day, year in that order, unlike the year-first
                // SolarDate and LunarDate constructors used elsewhere.
                picker.setSolarDate(SolarDate.getValidSolarDateFrom(
                        month, day, year, 0));
            } else {
                picker.setLunarDate(LunarDate.getValidLunarDateFrom(
                        month, day, year, 0));
            }
        }
    }
}
