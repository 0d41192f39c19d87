package lunar;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;

import com.evlarix.Interlocution.date.SolarDate;

import java.io.Serializable;

/**
 * A day of the Chinese lunar calendar: the year is the Gregorian year in which its lunar year
 * begins, the month 1..12 (leap marks the intercalary month that follows month "month"), the day
 * 1..30. Conversions go through ICU's Chinese calendar, reckoned at Beijing time.
 */
public class LunarDate implements Serializable {

    /** ICU's extended year of the Chinese calendar is the Gregorian year plus this. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;
    private static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+08:00");

    private final int year;
    private final int month;
    private final int day;
    private final boolean leap;

    /** A negative month is the leap month of that number, as the date wheels give it. */
    public LunarDate(int year, int month, int day) {
        this(year, Math.abs(month), day, month < 0);
    }

    public LunarDate(int year, int month, int day, boolean leap) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.leap = leap;
    }

    private static ChineseCalendar calendar() {
        ChineseCalendar cc = new ChineseCalendar(BEIJING);
        cc.clear();
        return cc;
    }

    private static ChineseCalendar set(int year, int month, boolean leap, int day) {
        ChineseCalendar cc = calendar();
        cc.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        cc.set(ChineseCalendar.MONTH, month - 1);
        cc.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        cc.set(ChineseCalendar.DAY_OF_MONTH, day);
        return cc;
    }

    /** The lunar day of a solar day. */
    public static LunarDate fromSolar(SolarDate solar) {
        GregorianCalendar g = new GregorianCalendar(BEIJING);
        g.clear();
        g.set(solar.getYear(), solar.getMonth() - 1, solar.getDay(), 12, 0, 0);
        ChineseCalendar cc = new ChineseCalendar(BEIJING);
        cc.setTimeInMillis(g.getTimeInMillis());
        return new LunarDate(cc.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
                cc.get(ChineseCalendar.MONTH) + 1, cc.get(ChineseCalendar.DAY_OF_MONTH),
                cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1);
    }

    public static LunarDate today() {
        return SolarDate.today().toLunarDate();
    }

    /** Days in the lunar month (29 or 30); 0 when the year has no such (leap) month. */
    public static int daysInMonth(int year, int month, boolean leap) {
        if (month < 1 || month > 12) return 0;
        ChineseCalendar cc = set(year, month, leap, 1);
        cc.setTimeInMillis(cc.getTimeInMillis());
        if (cc.get(ChineseCalendar.MONTH) != month - 1 || (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) != leap) return 0;
        return cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    public static boolean isValid(int year, int month, int day) {
        return day >= 1 && day <= daysInMonth(year, month, false);
    }

    /** The lunar date from the pickers' month and day in the year; a day 30 the month lacks becomes 29. */
    public static LunarDate getValidLunarDateFrom(int month, int day, int year, int leap) {
        boolean isLeap = leap != 0 && daysInMonth(year, month, true) > 0;
        int max = daysInMonth(year, month, isLeap);
        return new LunarDate(year, month, Math.max(1, Math.min(day, max)), isLeap);
    }

    public static LunarDate fromMonthDay(int month, int day, int year, int leap) {
        return getValidLunarDateFrom(month, day, year, leap);
    }

    public static LunarDate fromBirthday(int month, int day, int year, int leap) {
        return getValidLunarDateFrom(month, day, year, leap);
    }

    /** The solar day of this lunar day. */
    public SolarDate toSolarDate() {
        ChineseCalendar cc = set(year, month, leap, day);
        GregorianCalendar g = new GregorianCalendar(BEIJING);
        g.setTimeInMillis(cc.getTimeInMillis());
        return new SolarDate(g.get(GregorianCalendar.YEAR), g.get(GregorianCalendar.MONTH) + 1, g.get(GregorianCalendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isLeap() {
        return leap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LunarDate)) return false;
        LunarDate l = (LunarDate) o;
        return l.year == year && l.month == month && l.day == day && l.leap == leap;
    }

    @Override
    public int hashCode() {
        return ((year * 100 + month) * 100 + day) * 2 + (leap ? 1 : 0);
    }

    @Override
    public String toString() {
        return year + "-" + (leap ? "闰" : "") + month + "-" + day;
    }

    /** The month's name ("正月".."腊月"), with the leap mark for a leap month. */
    public String getMonthName() {
        return LunarCalendar.getLunarMonthName(isLeap() ? -getMonth() : getMonth());
    }

    /** The day's name ("初一".."三十"). */
    public String getDayName() {
        return LunarCalendar.lunarDayNames[getDay() - 1];
    }
}
