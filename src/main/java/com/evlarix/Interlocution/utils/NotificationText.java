package com.evlarix.Interlocution.utils;

/** Texts shown to the user, in the script of the device (see text.TextFormatter). */
public class NotificationText {

    public static class TextFormatter extends com.evlarix.Interlocution.utils.text.TextFormatter {
    }

    public static String convert(CharSequence text) {
        return TextFormatter.format(text);
    }
}
