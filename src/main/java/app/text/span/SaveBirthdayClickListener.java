/*
 * Save button of the birthday picker: copies the wheels into the picker's BirthData and checks the
 * date against today. It then writes the date to the NewPerfectUserActivity's person, shows it
 * there, and closes the dialog. When the picker has no dismissHandler it does nothing and the
 * dialog stays open.
 */
package app.text.span;

import android.view.View;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.activity.ActivityClickHandler;
import com.evlarix.Interlocution.activity.NewPerfectUserActivity;
import com.evlarix.Interlocution.date.SolarDate;
import com.evlarix.Interlocution.entity.BirthData;
import com.evlarix.Interlocution.entity.Person;

public final class SaveBirthdayClickListener implements View.OnClickListener {
    @NonNull
    public final BirthdayPickerDialog picker;

    public SaveBirthdayClickListener(@NonNull final BirthdayPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        final BirthdayPickerDialog picker = this.picker;
        if (picker.dismissHandler == null) {
            return;
        }
        // isLunar is stored as 0 for solar and 1 for lunar.
        picker.birthData.setIsLunar(picker.isSolar ? 0 : 1);

        picker.birthData.setDay(picker.dayWheel.getCurrentDay());
        if (picker.hideYear) {
            // With the year hidden, year is stored as 0 and the month wheel's value is used as is.
            picker.birthData.setYear(0);
            picker.birthData.setMonth(picker.monthWheel.getCurrentMonth());
        } else {
            picker.birthData.setYear(picker.yearWheel.getCurrentYear());
            if (picker.isSolar) {
                picker.birthData.setMonth(picker.monthWheel.getCurrentMonth());
            } else {
                // A lunar month is read through resolveLunarDay for the shown year rather than as
                // the raw wheel value.
                picker.birthData.setMonth(picker.monthWheel.resolveLunarDay(picker.yearWheel.getCurrentYear()));
            }
        }

        final ActivityClickHandler handler = (ActivityClickHandler) picker.dismissHandler;
        final BirthData birthData = picker.birthData;
        // The handler's target is cast to NewPerfectUserActivity, and the cast fails for any other
        // target.
        final NewPerfectUserActivity activity = (NewPerfectUserActivity) handler.getTarget();
        final SolarDate solarBirthday = birthData.getSolarBirthday();
        // A birthday later than today is rejected.
        if (solarBirthday != null && solarBirthday.afterThan(SolarDate.today())) {
            activity.showToast("\u65e5\u671f\u4e0d\u80fd\u5927\u4e8e\u4eca\u5929\u54e6~");
        } else {
            final Person person = activity.person;
            if (person != null) {
                person.setBirthData(birthData);
                activity.tvBirth.setText(activity.person.formatDate());
            }
        }
        picker.dialog.dismiss();
    }
}
