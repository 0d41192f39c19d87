package text

import app.text.TextConverter2
import java.util.Locale

/**
 * Shows the app's Chinese texts in the script of the device: traditional where the locale is
 * traditional Chinese (script Hant, or Taiwan, Hong Kong, Macau), else as written.
 */
object TextConverter {
    @JvmStatic
    fun convert(text: String?): String? {
        if (text == null || !isTraditional()) return text
        return TextConverter2.convert(0, text) ?: text
    }

    private fun isTraditional(): Boolean {
        val locale = Locale.getDefault()
        if (locale.language != "zh") return false
        return locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")
    }
}
