package lunar;

/**
 * Names and leap months of the Chinese lunar calendar for the date wheels; the day counts and
 * conversions are LunarDate's. A leap month is written as its month number negated.
 */
public class LunarCalendar {
    public static final String[] lunarMonthNames = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    public static final String[] lunarDayNames = {"初一", "初二", "初三", "初四", "初五", "初六",
            "初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七",
            "十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八",
            "廿九", "三十"};
    public static final String[] heavenlyStems = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public static final String[] earthlyBranches = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /** lunarDayNames, under the name the birthday wheels use. */
    public static final String[] dayNames = lunarDayNames;

    /** getLeapMonth, under the name the birthday wheels use. */
    public static int leapMonth(int year) {
        return getLeapMonth(year);
    }

    /**
     * Days of the index-th month of the lunar year (1-based), the leap month counted in its place:
     * with leap month 4, index 5 is the leap fourth month and index 6 the fifth.
     */
    public static int daysInMonth(int year, int index) {
        int leap = getLeapMonth(year);
        if (leap != 0 && index > leap) return getLunarMonthDays(year, index == leap + 1 ? -leap : index - 1);
        return getLunarMonthDays(year, index);
    }

    /** The month (1..12) after which the lunar year has its leap month, 0 when it has none. */
    public static int getLeapMonth(int year) {
        for (int month = 1; month <= 12; month++) {
            if (LunarDate.daysInMonth(year, month, true) > 0) return month;
        }
        return 0;
    }

    /** Days (29 or 30) of the month; a negative month is the leap month. */
    public static int getLunarMonthDays(int year, int month) {
        return LunarDate.daysInMonth(year, Math.abs(month), month < 0);
    }

    /** "正月".."腊月"; a negative month gets the leap mark. */
    public static String getLunarMonthName(int month) {
        return month < 0 ? "闰" + lunarMonthNames[-month - 1] : lunarMonthNames[month - 1];
    }

    /** lunarMonthNames, under the name the lunar picker uses. */
    public static final String[] monthNames = lunarMonthNames;

    /** getLunarMonthName, under the name the lunar picker uses. */
    public static String getMonthName(int month) {
        return getLunarMonthName(month);
    }

    /** The zodiac animal of the year: 鼠 for 1900, 2020, .... */
    public static String getZodiac(int year) {
        return "鼠牛虎兔龙蛇马羊猴鸡狗猪".substring(Math.floorMod(year - 1900, 12), Math.floorMod(year - 1900, 12) + 1);
    }

    /** Days of the lunar year, its leap month included. */
    public static int getLunarDays(int year) {
        int days = 0;
        for (int index = getLeapMonth(year) != 0 ? 13 : 12; index > 0; index--) days += daysInMonth(year, index);
        return days;
    }

    /** Days of the solar month (1..12). */
    public static int getSolarMonthDays(int year, int month) {
        return com.evlarix.Interlocution.date.SolarDate.daysInMonth(year, month);
    }
}
