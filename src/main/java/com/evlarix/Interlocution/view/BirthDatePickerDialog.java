/*
 * Shows a bottom-anchored dialog with three wheels for picking a birth date in the solar or the
 * lunar calendar, optionally without a year. showDialog inflates the layout and binds the views,
 * then setupWheels wires the listeners and seeds the wheels from the BirthData given to the
 * constructor. Year and month changes refill the dependent month and day wheels, and switching
 * calendar converts the shown date through currentLunarDate or currentSolarDate. Tapping the title
 * writes the wheel values back into that same BirthData and passes it to the listener. The wheel
 * fields stay null until showDialog runs, so the date setters need it first.
 */
package com.evlarix.Interlocution.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.BirthData;
import lunar.LunarDate;
import com.evlarix.Interlocution.date.SolarDate;
import com.evlarix.Interlocution.session.UserManager;
import com.evlarix.Interlocution.utils.CalendarUtils;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

public class BirthDatePickerDialog {
    private Context context;
    private Dialog dialog;
    private DateWheelView yearWheel;
    private DateWheelView monthWheel;
    private DateWheelView dayWheel;
    private RadioGroup calendarTypeGroup;
    private RadioButton solarRadio;
    private RadioButton lunarRadio;
    private TextView titleText;
    /**
     * Says which calendar the wheels show now; every listener reads it to choose between solar and
     * lunar updates.
     */
    boolean isSolar = true;
    /**
     * When true the year wheel is hidden and confirming stores year 0.
     */
    boolean ignoreAge = false;
    private ImageView closeButton;
    private LinearLayout ignoreAgeLayout;
    private CheckBox ignoreAgeCheckBox;
    /**
     * Edited in place by onConfirm and handed to the callback, so the caller gets back the object
     * it passed in, or the default one.
     */
    private BirthData birthData;
    private OnBirthDataSelectedListener callback = null;
    /**
     * Chooses four visible rows instead of three and turns off the background dim.
     */
    private boolean compact = false;

    /**
     * A null data falls back to a BirthData built from 1995, 1, 1, so later code never has to
     * check birthData for null.
     */
    public BirthDatePickerDialog(Context context, BirthData data) {
        this.context = context;
        birthData = data;
        if (data == null)
            birthData = new BirthData(1995, 1, 1);
    }

    /**
     * getLunarMonth takes the year and may return a negative value for a leap month; that value
     * goes into LunarDate unchanged.
     */
    private LunarDate currentLunarDate() {
        int year = yearWheel.getCurrentYear();
        return new LunarDate(year, monthWheel.getLunarMonth(year), dayWheel.getCurrentDay());
    }

    /**
     * UserManager is passed where a SolarDate is expected, so this is the solar reading of the
     * wheels.
     */
    private UserManager currentSolarDate() {
        return new UserManager(yearWheel.getCurrentYear(), monthWheel.getCurrentMonth(), dayWheel.getCurrentDay());
    }

    /**
     * Uses every view field, so it must run after showDialog has bound them; its last branch picks
     * the starting date.
     */
    @SuppressLint("NonConstantResourceId")
    private void setupWheels() {
        if (compact){
            yearWheel.setVisibleItems(4);
            monthWheel.setVisibleItems(4);
            dayWheel.setVisibleItems(4);
        }else {
            yearWheel.setVisibleItems(3);
            monthWheel.setVisibleItems(3);
            dayWheel.setVisibleItems(3);
        }


        yearWheel.setCyclic(true);
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);

        // In solar mode only the day count can change with the year, so only the day wheel is
        // rebuilt, given the current day so it can be kept.
        yearWheel.addChangingListener((wheelView, oldValue, newValue) -> {
            int currentYear = yearWheel.getCurrentYear();
            int currentDay = dayWheel.getCurrentDay();
            if (isSolar) {
                int currentMonth = monthWheel.getCurrentMonth();
                dayWheel.updateSolarDays(currentYear, currentMonth, currentDay);
            } else {
                // The month is looked up with the year of the previous year-wheel position,
                // because the month list has not yet been rebuilt. A leap month stays the leap
                // month (negative) only in a year with the same leap month.
                int lunarMonth = monthWheel.getLunarMonth(oldValue + 1902);
                // Example: leap month 4 is held as -4; if the new year's leap month is also 4 it
                // stays -4, otherwise it becomes plain month 4.
                int currentMonth = lunarMonth < 0 && lunar.LunarCalendar.getLeapMonth(currentYear) == -lunarMonth
                        ? lunarMonth : Math.abs(lunarMonth);
                // The month list is rebuilt before the days, because the day count depends on the
                // month just chosen.
                monthWheel.updateLunarMonths(currentYear, currentMonth);
                dayWheel.updateLunarDays(currentYear, currentMonth, currentDay);
            }
        });

        // In solar mode newValue is a zero-based index, so adding 1 gives the month, e.g. index 1
        // becomes month 2. In lunar mode with ignoreAge nothing is updated here.
        monthWheel.addChangingListener((wheelView, oldValue, newValue) -> {
            if (isSolar) {
                newValue = newValue + 1;
                if (ignoreAge) {
                    dayWheel.updateSolarDaysWithoutYear(newValue, dayWheel.getCurrentDay());
                } else {
                    dayWheel.updateSolarDays(yearWheel.getCurrentYear(), newValue, dayWheel.getCurrentDay());
                }
            } else if (!ignoreAge) {
                int year = yearWheel.getCurrentYear();
                dayWheel.resetLunarDays(year, monthWheel.getLunarMonth(year));
            }
        });
        // Without ignoreAge the shown date is converted so the same day stays selected; with
        // ignoreAge there is no year to convert with, so the month and day numbers carry over
        // unchanged.
        calendarTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {


            switch (checkedId) {
                case R.id.solar_radio:
                    isSolar = true;
                    solarRadio.setSelected(true);
                    lunarRadio.setSelected(false);
                    if (ignoreAge) {
                        monthWheel.setSolarMonthWithDefault(monthWheel.getCurrentMonth());
                        dayWheel.updateSolarDaysWithoutYear(monthWheel.getCurrentMonth(), dayWheel.getCurrentDay());
                    } else {
                        // isSolar is already true here, but currentLunarDate reads the wheels,
                        // which still hold lunar values.
                        setSolarDate(currentLunarDate().toSolarDate());
                    }
                    break;
                case R.id.lunar_radio:
                    isSolar = false;
                    solarRadio.setSelected(false);
                    lunarRadio.setSelected(true);
                    if (ignoreAge) {
                        monthWheel.setLunarMonthWithDefault(monthWheel.getCurrentMonth());
                        dayWheel.setLunarDayWithDefault(dayWheel.getCurrentDay());
                    } else {
                        setLunarDate(currentSolarDate().toLunarDate());
                    }
                    break;
            }
        });

        titleText.setOnClickListener(this::onConfirm);
        closeButton.setOnClickListener((view) -> dialog.dismiss());

        // With no saved birthday the start is today's month and day placed in 1995, in the
        // calendar the data marks. When that day does not exist in 1995 the previous day is used,
        // e.g. month 2 day 29 becomes day 28.
        if (!birthData.isSetBirthday()) {
            isSolar = !birthData.getIsLunar();
            int day;
            int month = CalendarUtils.getCurrentMonth();
            day = CalendarUtils.getCurrentDay();
            UserManager sd = new UserManager(1995, month, day);
            if (!sd.isValidDate()) {
                sd = new UserManager(1995, month, day - 1);
            }

            // The lunar default follows the same steps: today's lunar month and day moved to 1995,
            // one day earlier if invalid there.
            LunarDate calendarData = LunarDate.today();
            month = calendarData.getMonth();
            day = calendarData.getDay();
            calendarData = new LunarDate(1995, month, day);
            if (!LunarDate.isValid(1995, month, day)) {
                calendarData = new LunarDate(1995, month, day - 1);
            }


            if (birthData.getIsLunar())
                setLunarDate(calendarData);
            else
                setSolarDate(sd);
        } else {
            isSolar = !birthData.getIsLunar();
            ignoreAge = birthData.isIgnoreAge();
            // A saved date without a year shows the ignore-age row checked and hides the year
            // wheel.
            if (ignoreAge) {
                ignoreAgeLayout.setVisibility(View.VISIBLE);
                ignoreAgeCheckBox.setChecked(true);
                yearWheel.setVisibility(View.GONE);
                if (isSolar) {
                    // The wheel setters take full dates, so the stored month and day go through
                    // fromMonthDay with 1980 and 0.
                    setSolarDate(UserManager.fromMonthDay(birthData.getMonth(), birthData.getDay(), 1980, 0));
                } else {
                    setLunarDate(LunarDate.fromMonthDay(birthData.getMonth(), birthData.getDay(), 1980, 0));
                }
            } else {
                if (isSolar) {
                    setSolarDate(birthData.getSolarBirthday());
                } else {
                    setLunarDate(birthData.getLunarBirthday());
                }
            }
        }
    }

    /**
     * Without a callback nothing is written and the dialog stays open.
     */
    private void onConfirm(View v) {
        // 这里可以获取选择的日期并处理
        if (callback == null){
            return;
        }
        // isLunar is stored as 1 for lunar and 0 for solar.
        birthData.setIsLunar(!isSolar ? 1 : 0);
        birthData.setDay(dayWheel.getCurrentDay());
        if (ignoreAge) {
            birthData.setYear(0);
            birthData.setMonth(monthWheel.getCurrentMonth());
        } else {
            birthData.setYear(yearWheel.getCurrentYear());
            if (isSolar) {
                birthData.setMonth(monthWheel.getCurrentMonth());
            } else {
                // For lunar dates the month comes from getLunarMonth, so a leap month is stored as
                // a negative number.
                birthData.setMonth(monthWheel.getLunarMonth(yearWheel.getCurrentYear()));
            }
        }
        callback.onBirthDataSelected(birthData);
        dialog.dismiss();
    }

    /**
     * A null date is ignored. The year and month are set first, and the days last, because the day
     * count needs both.
     */
    private void setSolarDate(SolarDate sd) {
        if (sd == null)
            return;

        yearWheel.setSolarYearWithDefault(sd.getYear());
        monthWheel.setSolarMonthWithDefault(sd.getMonth());
        dayWheel.updateSolarDays(sd.getYear(), sd.getMonth(), sd.getDay());

    }

    /**
     * c must not be null. A leap month goes to the wheels as a negative number, e.g. leap month 6
     * becomes -6, the same form getLunarMonth returns.
     */
    public void setLunarDate(LunarDate c) {
        yearWheel.setLunarYearWithDefault(c.getYear());
        int month = c.isLeap() ? -c.getMonth() : c.getMonth();
        monthWheel.updateLunarMonths(c.getYear(), month);
        dayWheel.updateLunarDays(c.getYear(), month, c.getDay());
    }

    public void show(boolean isCompact, OnBirthDataSelectedListener listener) {
        showDialog(isCompact, true,listener);
    }

    /**
     * Builds a new Dialog and new views on each call, full screen width and anchored to the
     * bottom.
     */
    public void showDialog(boolean isCompact, boolean ignoreAge, OnBirthDataSelectedListener callback){

        this.callback = callback;
        this.compact = isCompact;

        dialog = new Dialog(context, R.style.ActionSheetDialog);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DeepLinkUtils.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.BOTTOM;
        // Compact mode shows no dim; otherwise the background is dimmed to half.
        lp.dimAmount = compact?0:0.5f;
        dialog.getWindow().setAttributes(lp);


        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        yearWheel = view.findViewById(R.id.year_wheel);
        monthWheel = view.findViewById(R.id.month_wheel);
        dayWheel = view.findViewById(R.id.day_wheel);
        yearWheel.setItemTextSize(DeepLinkUtils.dp2px(context, 16));
        monthWheel.setItemTextSize(DeepLinkUtils.dp2px(context, 16));
        dayWheel.setItemTextSize(DeepLinkUtils.dp2px(context, 16));

        calendarTypeGroup = view.findViewById(R.id.calendar_type_group);
        solarRadio = view.findViewById(R.id.solar_radio);
        lunarRadio = view.findViewById(R.id.lunar_radio);
        titleText = view.findViewById(R.id.title_text);
        closeButton = view.findViewById(R.id.close_button);
        ignoreAgeLayout = view.findViewById(R.id.ignoreAgeLayout);
        ignoreAgeCheckBox = view.findViewById(R.id.customToggle);
        // The radio highlight starts from the saved calendar type, before setupWheels sets
        // isSolar.
        solarRadio.setSelected(!birthData.getIsLunar());
        lunarRadio.setSelected(birthData.getIsLunar());
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        // Must follow the findViewById calls and setContentView, since setupWheels uses all the
        // bound fields.
        setupWheels();
        // The dialog is built but not shown when the context is not an Activity or the Activity is
        // finishing.
        if (context instanceof Activity && !((Activity) context).isFinishing())
            dialog.show();
    }

    /**
     * Receives the same BirthData instance the dialog was built with, after onConfirm has updated
     * it.
     */
    public interface OnBirthDataSelectedListener {
        void onBirthDataSelected(BirthData birthData);
    }

}
