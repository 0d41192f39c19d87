/*
 * Fills a profile card with avatar, nickname and intro from a ProfileEntity and makes the whole
 * card open that user's homepage on tap.
 */
package com.evlarix.Interlocution.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ProfileEntity
import com.evlarix.Interlocution.utils.imageselect.ImageLoader
import com.evlarix.Interlocution.utils.AppUtils

class NewImChatCardView : LinearLayout {
    private var rootView: View? = null

    constructor(context: Context?) : super(context) {
        rootView = inflate(
            context,
            R.layout.new_im_chat_card_view,
            this
        )
    }

    fun bindProfile(isMine: Boolean, profileEntity: ProfileEntity) {
        val ivHead = rootView?.findViewById<ImageView>(R.id.im_chat_card_iv_head)
        val tvName = rootView?.findViewById<TextView>(R.id.im_chat_card_tv_name)
        val tvDesc = rootView?.findViewById<TextView>(R.id.im_chat_card_tv_desc)
        if (ivHead != null) {
            ImageLoader.getInstance().loadImage(context, profileEntity.avatar, ivHead)
        }
        tvName?.text = profileEntity.nickName
        tvDesc?.text = profileEntity.intro
        // Each bindProfile call replaces the listener, so a tap opens the last bound profile.
        rootView?.setOnClickListener {
            // uid and r=idcard are JSON-encoded and passed as the intent parameter of
            // <scheme>://homepage; the context is cast to Activity, so the card must be built with
            // one.
            val args = HashMap<String?, Any?>()
            args["uid"] = profileEntity.id
            args["r"] = "idcard"
            val intent = AppUtils.encodeParamsAsJson(args)
            AppUtils.openUri(
                this@NewImChatCardView.context as Activity,
                resources.getString(R.string.scheme) + "://homepage?intent=" + intent
            )
        }
    }
}
