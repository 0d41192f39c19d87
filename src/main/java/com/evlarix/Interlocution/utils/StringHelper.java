package com.evlarix.Interlocution.utils;

/** String checks of the store pay screen. */
public final class StringHelper {
    private StringHelper() {
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }

    /** Whether s reads as a decimal number, e.g. "12" or "12.50". */
    public static boolean isNumber(String s) {
        return s != null && s.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /** s without surrounding white space; "" for null. */
    public static String clean(String s) {
        return s == null ? "" : s.trim();
    }
}
