package app.text.span;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.date.SolarDate;
import com.evlarix.Interlocution.entity.BirthData;
import com.evlarix.Interlocution.view.DateWheelView;

import lunar.LunarDate;

/**
 * State of the bottom birthday picker: its three date wheels, the solar/lunar and "hide year"
 * toggles and the date being edited. The host screen builds the dialog and fills the views in;
 * the listeners of this package read and update this state.
 */
public final class BirthdayPickerDialog {
    public Dialog dialog;
    public BirthData birthData;
    public DateWheelView yearWheel;
    public DateWheelView monthWheel;
    public DateWheelView dayWheel;
    public CheckBox customToggle;
    public CheckBox lunarSolarToggle;
    public LinearLayout ignoreAgeLayout;
    public LinearLayout lunarSolarLayout;
    public TextView saveView;
    public TextView cancelView;
    public View lunarLabel;
    public boolean isSolar = true;
    public boolean hideYear;
    public boolean ignoreAge;
    public PickerCallback dismissHandler;

    /** Told when the picked birthday is saved. */
    public interface PickerCallback {
    }

    /** Shows a solar date on the wheels; a null date leaves them unchanged. */
    public void setSolarDate(SolarDate sd) {
        if (sd == null) {
            return;
        }
        yearWheel.setSolarYearWithDefault(sd.getYear());
        monthWheel.setSolarMonthWithDefault(sd.getMonth());
        dayWheel.updateSolarDays(sd.getYear(), sd.getMonth(), sd.getDay());
    }

    /** Shows a lunar date on the wheels; a leap month is passed on as a negative month. */
    public void setLunarDate(LunarDate date) {
        if (date == null) {
            return;
        }
        yearWheel.setLunarYearWithDefault(date.getYear());
        int month = date.isLeap() ? -date.getMonth() : date.getMonth();
        monthWheel.updateLunarMonths(date.getYear(), month);
        dayWheel.updateLunarDays(date.getYear(), month, date.getDay());
    }

    public void showSolarDate(SolarDate sd) {
        setSolarDate(sd);
    }

    public void showLunarDate(LunarDate date) {
        setLunarDate(date);
    }
}
