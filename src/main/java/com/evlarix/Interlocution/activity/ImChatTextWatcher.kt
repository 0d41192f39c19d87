/*
 * Turns emoji codes typed into the chat input into inline images. onTextChanged records where the
 * inserted text starts and how long it is, then refreshes the send button. afterTextChanged scans
 * only that range with EmojiDrawableLoader's pattern and puts an ImageSpan over each match that
 * has a drawable.
 */
package com.evlarix.Interlocution.activity

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import emoji.EmojiDrawableLoader

class ImChatTextWatcher(
    private val activity: NewImChatActivity,
) : TextWatcher {
    private var count: Int = 0
    private var start: Int = 0

    override fun afterTextChanged(s: Editable) {
        // Skips deletions (count 0) and ranges that no longer fit inside the text.
        if (this.count <= 0 || s.length < this.start + this.count) return

        val subSequence = s.subSequence(this.start, this.start + this.count)
        val emojiMatcher = EmojiDrawableLoader.pattern.matcher(subSequence)
        while (emojiMatcher.find()) {
            val matchStart = this.start + emojiMatcher.start()
            val matchEnd = this.start + emojiMatcher.end()
            val emojiText = s.subSequence(matchStart, matchEnd).toString()
            val drawable = EmojiDrawableLoader.loadDrawable(this.activity, emojiText)?.apply {
                // Drawables are drawn at 45% of their intrinsic size, so 64x64 becomes 28x28 after
                // truncation.
                val size = (intrinsicWidth * 0.45f).toInt()
                val height = (intrinsicHeight * 0.45f).toInt()
                setBounds(0, 0, size, height)
            }
            if (drawable != null) {
                s.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        this.start = start
        this.count = count
        this.activity.updateSendButton()
    }
}
