package com.evlarix.Interlocution.utils.text;

/** Texts shown to the user, in the script of the device (see TextFormatter). */
public class NotificationText extends com.evlarix.Interlocution.utils.NotificationText {

    public static String toDisplayText(CharSequence text) {
        return TextFormatter.format(text);
    }
}
