package app.text

import android.icu.text.Transliterator

/**
 * Converts Chinese text between the simplified and the traditional script. Mode 0 gives
 * traditional text (used when the device shows traditional Chinese), mode 1 simplified text.
 * Returns null for null text or an unknown mode; the callers then keep the text as it was.
 */
object TextConverter2 {
    private val toTraditional: Transliterator by lazy { Transliterator.getInstance("Hans-Hant") }
    private val toSimplified: Transliterator by lazy { Transliterator.getInstance("Hant-Hans") }

    @JvmStatic
    fun convert(mode: Int, text: String?): String? {
        if (text == null) return null
        return when (mode) {
            0 -> toTraditional.transliterate(text)
            1 -> toSimplified.transliterate(text)
            else -> null
        }
    }
}
