/*
 * Static text helpers: emptiness and blank checks, number, phone and email tests, phone
 * normalization, price, number and date formatting, and an id encoder that runs StringCipher
 * twice.
 */
package com.evlarix.Interlocution.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Builds a new formatter per call, in the default locale and time zone; a null date throws.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        return df.format(date);
    }
    /**
     * Removes dashes, spaces and parentheses, then accepts an optional 86 prefix, which may carry
     * + and 0, and an optional 17951 prefix before an 11-digit number starting with 1. Example:
     * "+86 (138) 0013-8000" becomes "+8613800138000" and returns "13800138000"; anything else
     * gives "".
     */
    public static String normalizePhone(String s) {
        if(TextUtils.isEmpty(s)) {
            return "";
        }
        String plain = s.replaceAll("-","").replace(" ","");
        plain = plain.replace("(","");
        plain = plain.replace(")","");
        Pattern patternPlain = Pattern.compile("^(?:\\+?0?86)?(?:17951)?(1\\d{10})$");
        Matcher matcher = patternPlain.matcher(plain);
        if(matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    public static String getEncodedId(int id) {
        String prefix = "OI$$@";
        String suffix = "&YOUR_SIGN_SALT";
        String plain = prefix + id + suffix;
        String stage1 = StringCipher.encrypt(plain);
        // The second pass encrypts the output of the first, not the plain text.
        String stage2 = StringCipher.encrypt(stage1);
        return stage2;
    }



    public static String formatPrice(double d) {
        // Zero is returned directly; other values keep two decimals, so 5 gives "5.00" and 3.456
        // gives "3.46".
        if (d == 0) {
            return "0.00";
        }
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(d);
    }

    /** Whether the text reads as a number ("12", "12.5"). */
    public static boolean isNumber(String s) {
        // Surrounding spaces are ignored; Double.parseDouble also accepts forms like "1e3" and
        // "NaN".
        if (s == null || s.trim().isEmpty()) return false;
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The text trimmed, "" for null. */
    public static String clean(String s) {
        return s == null ? "" : s.trim();
    }

    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        }
        // Whitespace-only text counts as empty, so isEmpty("  ") is true.
        if (s.trim().equals("")) {
            return true;
        }
        return false;
    }
    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isDigits(String value) {
        if(isEmpty(value)) {
            return false;
        }
        // The pattern alone would accept "", which the isEmpty check already rejected; only ASCII
        // 0-9 pass, so " 12" fails.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        Matcher match = pattern.matcher(value);
        return match.matches();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String value) {
        return value != null && value.matches("^1\\d{10}$");
    }

    /** name@domain.tld, with no spaces. */
    public static boolean isEmail(String value) {
        return value != null && value.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    }

    /** True unless the text is null or only characters at or below a space (moved in from StringUtils.kt). */
    public static boolean isBlank(String value) {
        // True for null, "" or text that trims to nothing; the inverse of isNotBlank.
        return !isNotBlank(value);
    }

    public static boolean isNotBlank(String value) {
        // Same test as isNotEmpty, written directly.
        return value != null && !value.trim().isEmpty();
    }

    /** A number without trailing zeros: 12.5 as "12.5", 12.0 as "12". */
    public static String formatNumber(double number) {
        // Rounds to at most two decimals: 3.14159 gives "3.14".
        return new java.text.DecimalFormat("0.##").format(number);
    }
}
