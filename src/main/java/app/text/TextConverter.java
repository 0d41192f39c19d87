package app.text;

import com.evlarix.Interlocution.utils.text.TextFormatter;

/** Text as this device shows it: Traditional characters on a Traditional Chinese device (see TextFormatter). */
public class TextConverter {

    public static String convert(CharSequence text) {
        return TextFormatter.format(text);
    }
}
