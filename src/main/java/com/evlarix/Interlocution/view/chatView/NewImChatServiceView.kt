/*
 * Shows a gift-style service item from a MyCustomAttachment, made of an icon, a text and an "X"
 * count, and opens the attachment URI when the item is tapped.
 */
package com.evlarix.Interlocution.view.chatView

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.uikit.attachment.MyCustomAttachment
import com.evlarix.Interlocution.utils.AppUtils
import app.imagepicker.UriFileHelper.findActivity

class NewImChatServiceView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    var view: View? = null

    companion object {
        const val defaultType = 0
    }

    fun bind(attachment: MyCustomAttachment) {
        // The children are looked up in this layout itself, not in `view`, so the title and count
        // views must be its descendants, or setting their text throws.
        val ivIcon = findViewById<ImageView>(R.id.iv_icon)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvGiftNum = findViewById<TextView>(R.id.tv_gift_num)
        val icon = attachment.icon
        val activity = findActivity(context)
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            Glide.with(context).load(icon).into(ivIcon)
        }
        tvTitle.text = attachment.text
        // A count of 3 shows as "X3".
        tvGiftNum.text = "X" + attachment.num
        // The whole layout is clickable; a null URI is ignored, and otherwise the clicked view's
        // context must be an Activity.
        setOnClickListener { v ->
            val uri = attachment.uri
            if (uri != null) {
                AppUtils.openUri((v.context as Activity), uri)
            }
        }
    }


}
