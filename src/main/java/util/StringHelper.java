package util;

/** Small string checks under the name some screens import. */
public class StringHelper {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** The value as text; null gives "". */
    public static String stringOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
