package v8;

/**
 * The twelve signs of the zodiac, from Aries (index 0) to Pisces (11), and the sign of a solar
 * birthday.
 */
public final class Astro {
    public static final String[] names = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    /** First day of each sign in month order, January (Capricorn until the 19th) to December. */
    private static final int[] START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /** The sign that a month's days before its start day belong to (January: Capricorn). */
    private static final int[] SIGN_BEFORE = {9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8};

    private Astro() {
    }

    /** The index into names of the sign of a solar month (1..12) and day. */
    public static int indexOf(int month, int day) {
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("month " + month);
        }
        int before = SIGN_BEFORE[month - 1];
        return day < START_DAY[month - 1] ? before : (before + 1) % 12;
    }
}
