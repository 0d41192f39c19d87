package app.text.span;

import android.graphics.Color;

/**
 * Parses preset color values when the class is loaded.
 */
public final class ColorPresets {

    static {
        // An invalid string here would throw during class initialization.
        Color.parseColor("#00BFFF");
        Color.parseColor("#88363636");
        Color.parseColor("#ffffff");
        Color.parseColor("#ffffff");
        Color.parseColor("#ffffff");
    }
}
