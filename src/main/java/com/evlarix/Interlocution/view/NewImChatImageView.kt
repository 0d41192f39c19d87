/*
 * Shows one image message in a chat list and opens it full screen on tap. bind picks the image
 * source from the message's ImageAttachment through a fixed order of fallbacks and loads it with
 * ImageLoader. For the user's own messages it also adds a long-press menu that dispatches a revoke
 * action carrying the position given to the constructor.
 */
package com.evlarix.Interlocution.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.ForumPreviewActivity
import util.ChatActions
import com.evlarix.Interlocution.utils.imageselect.ImageLoader

@SuppressLint("ViewConstructor")
class NewImChatImageView : LinearLayout {
    var view: View? = null
    var position = -1

    fun bind(message: IMMessage?, isSelf: Boolean) {
        val imChatImageView = view?.findViewById<RoundImageView>(R.id.im_chat_image_view)
        // The tap opens ForumPreviewActivity with a one-entry list at index 0. It prefers the
        // remote url, then the local path, then the thumbnail path, and sends an empty list if all
        // three are empty.
        setOnClickListener {
            val seeUri = ArrayList<String>()
            val attachment = message!!.attachment as ImageAttachment
            if (!attachment.url.isNullOrEmpty()) {
                seeUri.add(attachment.url)
            } else if (!attachment.path.isNullOrEmpty()) {
                seeUri.add(attachment.path)
            } else if (!attachment.thumbPath.isNullOrEmpty()) {
                seeUri.add(attachment.thumbPath)
            }
            val intent = Intent(context, ForumPreviewActivity::class.java)
            intent.putExtra("position", 0)
            intent.putStringArrayListExtra("imgs", seeUri)
            context.startActivity(intent)
        }
        // Own messages try url, then thumbUrl, then the local path, and load the first one that is
        // non-empty. Nothing is loaded when all three are empty.
        if (isSelf) {
            var uri: String? = null
            val attachment = message?.attachment as ImageAttachment
            if (!attachment.url.isNullOrEmpty()) {
                uri = attachment.url
            } else if (!attachment.thumbUrl.isNullOrEmpty()) {
                uri = attachment.thumbUrl
            } else if (!attachment.path.isNullOrEmpty()) {
                uri = attachment.path
            }
            if (uri != null) {
                imChatImageView?.let { ImageLoader.getInstance().loadImage(context, uri, it) }
            }
            // The single menu entry dispatches "revokeMessage" with the list position. Returning
            // true consumes the long press, so no click follows it.
            setOnLongClickListener {
                android.app.AlertDialog.Builder(context)
                    .setItems(arrayOf("撤回")) { dialog, which ->
                        dialog?.dismiss()
                        ChatActions.dispatch("revokeMessage", position)
                    }
                    .show()
                true
            }
        } else if (message?.attachStatus === AttachStatusEnum.transferred) {
            var uri: String? = null
            val attachment = message?.attachment as ImageAttachment
            if (!attachment.url.isNullOrEmpty()) {
                uri = attachment.url
            } else if (!attachment.thumbUrl.isNullOrEmpty()) {
                uri = attachment.thumbUrl
            } else if (!attachment.thumbPath.isNullOrEmpty()) {
                uri = attachment.thumbPath
            }
            uri ?: return
            imChatImageView?.let { ImageLoader.getInstance().loadImage(context, uri, it) }
        }
    }

    constructor(context: Context?, position: Int) : super(context) {
        this.position = position
        view = inflate(context, R.layout.new_im_chat_image_view, this)
    }
}
