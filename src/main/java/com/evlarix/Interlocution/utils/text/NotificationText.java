package com.evlarix.Interlocution.utils.text;

/** Texts shown to the user, in the script of the device (see TextFormatter). */
public class NotificationText extends com.evlarix.Interlocution.utils.NotificationText {

    /** Kotlin callers reach the formatter through this class too (Kotlin doesn't inherit nested classes). */
    public static class TextFormatter extends com.evlarix.Interlocution.utils.text.TextFormatter {
    }

    public static String toDisplayText(CharSequence text) {
        return TextFormatter.format(text);
    }
}
