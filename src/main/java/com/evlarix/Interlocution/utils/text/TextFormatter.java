package com.evlarix.Interlocution.utils.text;

import android.icu.text.Transliterator;
import android.os.LocaleList;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's texts are written in Simplified Chinese; on a device set to Traditional Chinese (script
 * Hant, or Taiwan, Hong Kong, Macau) they are shown in Traditional characters.
 */
public class TextFormatter {

    private static final List<String> TRADITIONAL_COUNTRIES = Arrays.asList("TW", "HK", "MO");
    private static Transliterator toTraditional;

    public static boolean isTraditionalChinese(Locale locale) {
        if (locale == null || !"zh".equals(locale.getLanguage())) return false;
        return "Hant".equalsIgnoreCase(locale.getScript()) || TRADITIONAL_COUNTRIES.contains(locale.getCountry());
    }

    public static boolean isTraditionalChinese() {
        return isTraditionalChinese(LocaleList.getDefault().get(0));
    }

    /** Simplified to Traditional characters, whatever the locale. null gives "". */
    public static synchronized String toTraditional(CharSequence text) {
        if (text == null) return "";
        if (toTraditional == null) toTraditional = Transliterator.getInstance("Hans-Hant");
        return toTraditional.transliterate(text.toString());
    }

    /** The text as this device shows it; null gives "". */
    public static String format(CharSequence text) {
        if (text == null) return "";
        return isTraditionalChinese() ? toTraditional(text) : text.toString();
    }

    public static String convert(CharSequence text) {
        return format(text);
    }

    public static String translate(CharSequence text) {
        return format(text);
    }
}
