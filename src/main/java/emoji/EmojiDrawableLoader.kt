package emoji

import android.content.Context
import android.graphics.drawable.Drawable
import java.io.IOException
import java.util.regex.Pattern

/**
 * Finds emoji text (a short name in square brackets, as the emoji panel inserts it) and loads its
 * picture from the app's assets.
 */
object EmojiDrawableLoader {
    @JvmField
    val pattern: Pattern = Pattern.compile("\\[[^\\[\\]]{1,10}\\]")

    /** The picture at assets emoji/<text>.png, or null when the app ships none for it. */
    @JvmStatic
    fun loadDrawable(context: Context, text: String): Drawable? = try {
        context.assets.open("emoji/$text.png").use { Drawable.createFromStream(it, text) }
    } catch (e: IOException) {
        null
    }
}
