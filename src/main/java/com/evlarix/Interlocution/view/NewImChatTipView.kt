/*
 * Shows a system tip in the same bubble layout as the text message view, with a fixed tip
 * background, 12sp text and tappable links in a gold link color.
 */
package com.evlarix.Interlocution.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlarix.Interlocution.R
import emoji.EmojiTextHelper

@SuppressLint("UseCompatLoadingForDrawables")
class NewImChatTipView : LinearLayout {
    private var rootView: View? = null
    fun showTip(content:String?) {
        val imChatTextBg = rootView?.findViewById<LinearLayout>(R.id.im_chat_text_bg)
        val imChatTextView = rootView?.findViewById<TextView>(R.id.im_chat_text_view)
        imChatTextBg?.background = context?.getDrawable(R.drawable.shape_523689_10_bg)
        if (content != null) {
            // Routed the same way as in the text bubble: content with both '[' and ']' goes to the
            // emoji helper, other content is parsed as HTML, and null keeps the old text.
            if (content.contains("[") && content.contains("]")) {
                EmojiTextHelper.setEmojiText(context, imChatTextView, content)
            } else {
                imChatTextView?.text = Html.fromHtml(content)
            }
        }
        imChatTextView?.textSize = 12F
        imChatTextView?.setLinkTextColor( ContextCompat.getColor(context, R.color.yellow_gold))
        // LinkMovementMethod makes the link spans from the parsed HTML respond to taps; without it
        // the links would only be colored.
        imChatTextView?.movementMethod = LinkMovementMethod.getInstance()
    }

    constructor(context: Context?) : super(context) {
        rootView =  View.inflate(context, R.layout.new_im_chat_text_view, this)
    }

}
