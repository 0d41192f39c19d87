package com.evlarix.Interlocution.utils.emoji

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import emoji.StickerCallback

/**
 * The emoji panel of the chat input. show() names the listener that receives each picked emoji
 * text ("/DEL" for the delete key).
 */
class EmoticonPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var listener: StickerCallback? = null
        private set

    fun show(listener: StickerCallback?) {
        this.listener = listener
    }
}
