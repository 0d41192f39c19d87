package com.evlarix.Interlocution.calendar;

import com.evlarix.Interlocution.date.SolarDate;

/** The zodiac animal of a birth date and the constellation of a month and day. */
public class ChineseNumberUtils {
    private static final String[] ZODIAC = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    // The first day of each month that belongs to the next constellation (Jan 20 Aquarius, ...).
    private static final int[] STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * The animal of the date's year: the year turns at the Beginning of Spring (4 February) when
     * byBeginningOfSpring, else at the lunar new year.
     */
    public static String getZodiac(SolarDate date, boolean byBeginningOfSpring) {
        int year;
        if (byBeginningOfSpring) {
            boolean before = date.getMonth() < 2 || (date.getMonth() == 2 && date.getDay() < 4);
            year = before ? date.getYear() - 1 : date.getYear();
        } else {
            year = date.toLunarDate().getYear();
        }
        return ZODIAC[((year - 4) % 12 + 12) % 12];
    }

    /** The constellation of a solar month (1-12) and day. */
    public static String getConstellation(int month, int day) {
        return day < STARTS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    private static final String[] DIGITS = {"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** A year written digit by digit in Chinese numerals, e.g. 2024 gives 二〇二四. */
    public static String toChinese(int number) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(number).toCharArray()) sb.append(Character.isDigit(c) ? DIGITS[c - '0'] : String.valueOf(c));
        return sb.toString();
    }
}
