/*
 * Shows a chat message as a styled bubble, with a long-press menu to copy its text or, for the
 * user's own messages, revoke it. The background is picked from the tip flag first and then from
 * the sender. Content goes either to the emoji helper or to the HTML parser. The revoke action is
 * dispatched with the position given to the constructor.
 */
package com.evlarix.Interlocution.view

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.evlarix.Interlocution.R
import emoji.EmojiTextHelper
import util.ChatActions

@SuppressLint("ViewConstructor")
class NewImChatTextView : LinearLayout {
    var position = -1
    private var rootView: View? = null
    fun bind(isSelf: Boolean, isTips: Boolean, content: String?) {
        val imChatTextBg = rootView?.findViewById<LinearLayout>(R.id.im_chat_text_bg)
        val imChatTextView = rootView?.findViewById<TextView>(R.id.im_chat_text_view)
        if (isTips) {
            imChatTextBg?.background = ContextCompat.getDrawable(context, R.drawable.shape_523689_10_bg)
        } else if (isSelf) {
            imChatTextBg?.background = ContextCompat.getDrawable(context, R.drawable.bg_im_chat_self)
        } else {
            imChatTextBg?.background = ContextCompat.getDrawable(context, R.drawable.bg_im_chat_other)
        }
        if (content != null) {
            // Content containing both a '[' and a ']' anywhere, for example "hi [smile]" or even
            // "]x[", goes to the emoji helper, and all other content is parsed as HTML. A null
            // content leaves the previous text in place.
            if (content.contains("[") && content.contains("]")) {
                EmojiTextHelper.setEmojiText(context, imChatTextView, content)
            } else {
                imChatTextView?.text = Html.fromHtml(content)
            }
        }
        setOnLongClickListener {
            val mMenuItems = if (isSelf) arrayOf("撤回", "复制") else arrayOf("复制")
            android.app.AlertDialog.Builder(context)
                .setItems(mMenuItems) { dialog, which ->
                    if (mMenuItems[which] == "撤回") {
                        ChatActions.dispatch("revokeMessage", position)
                    } else {
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
                        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The copy takes the text as the TextView shows it, trimmed, rather than
                        // the raw content, so parsed HTML tags are not included.
                        cm.setPrimaryClip(ClipData.newPlainText("文本", imChatTextView?.text.toString().trim()))
                    }
                    dialog?.dismiss()
                }
                .show()
            true
        }
    }

    constructor(context: Context?, position: Int) : super(context) {
        this.position = position
        rootView =  View.inflate(context, R.layout.new_im_chat_text_view, this)
    }

}
