package com.evlarix.Interlocution.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.date.SolarDate;
import com.evlarix.Interlocution.entity.BirthData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BirthDatePickerDialogTest {

    private static BirthData pickAfterSwitch(BirthData start, int... radios) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BirthData[] result = new BirthData[1];
        new BirthDatePickerDialog(activity, start).show(false, data -> result[0] = data);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : radios) dialog.findViewById(id).performClick();
        dialog.findViewById(R.id.title_text).performClick();
        return result[0];
    }

    @Test
    public void switchingToLunarKeepsTheSameDay() {
        BirthData lunar = pickAfterSwitch(new BirthData(1995, 6, 15), R.id.lunar_radio);
        assertTrue(lunar.getIsLunar());
        assertEquals(new SolarDate(1995, 6, 15), lunar.getSolarBirthday());
        assertEquals(new SolarDate(1995, 6, 15).toLunarDate(), lunar.getLunarBirthday());
    }

    @Test
    public void leapMonthDaySurvivesLunarAndBack() {
        // 22 March 2023 is the first day of that year's leap second lunar month
        BirthData lunar = pickAfterSwitch(new BirthData(2023, 3, 22), R.id.lunar_radio);
        assertEquals(-2, lunar.getMonth());
        assertEquals(new SolarDate(2023, 3, 22), lunar.getSolarBirthday());
        BirthData solar = pickAfterSwitch(new BirthData(2023, 3, 22), R.id.lunar_radio, R.id.solar_radio);
        assertEquals(new SolarDate(2023, 3, 22), solar.getSolarBirthday());
    }

    @Test
    public void aLeapMonthStaysLeapInAnotherYearWithTheSameLeapMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BirthData[] result = new BirthData[1];
        // 22 March 2023 is the first day of that year's leap second lunar month; 2004 has a leap second month too
        new BirthDatePickerDialog(activity, new BirthData(2023, 3, 22)).show(false, data -> result[0] = data);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lunar_radio).performClick();
        ((DateWheelView) dialog.findViewById(R.id.year_wheel)).setCurrentItem(2004 - 1902);
        dialog.findViewById(R.id.title_text).performClick();
        assertEquals(2004, result[0].getYear());
        assertEquals(-2, result[0].getMonth());
    }

    @Test
    public void aBirthdaySavedWithoutAYearOpensOnItsMonthAndDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BirthData[] result = new BirthData[1];
        new BirthDatePickerDialog(activity, new BirthData(0, 6, 15)).show(false, data -> result[0] = data);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.customToggle)).isChecked());
        assertEquals(View.GONE, dialog.findViewById(R.id.year_wheel).getVisibility());
        dialog.findViewById(R.id.title_text).performClick();
        assertEquals(0, result[0].getYear());
        assertEquals(6, result[0].getMonth());
        assertEquals(15, result[0].getDay());
    }
}
