/*
 * Shows one chat image loaded from src and makes it clickable, opening uri when one is given and
 * otherwise the homepage for uid.
 */
package com.evlarix.Interlocution.view

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.imageselect.ImageLoader
import com.evlarix.Interlocution.utils.AppUtils

class ImChatImageView : LinearLayout {
    private var rootView: View? = null

    constructor(activity: Activity?) : super(activity) {
        rootView = View.inflate(activity, R.layout.im_chat_image_view, this)
    }

    fun bindImage(isMine: Boolean, src: String, uri: String, uid: Int) {
        val ivImage = rootView?.findViewById<ImageView>(R.id.im_chat_image_view)
        if (ivImage != null) {
            ImageLoader.getInstance().loadImage(context, src, ivImage)
        }
        // The view's context is cast to Activity on click, so this view must be built from an
        // Activity or the tap throws.
        ivImage?.setOnClickListener {
            if (TextUtils.isEmpty(uri)) {
                // With no uri, uid is packed into JSON by encodeParamsAsJson and appended as the
                // intent parameter of <scheme>://homepage, where the scheme comes from
                // R.string.scheme.
                val args = HashMap<String?, Any?>()
                args["uid"] = uid
                val intent = AppUtils.encodeParamsAsJson(args)
                AppUtils.openUri(
                    this@ImChatImageView.context as Activity,
                    resources.getString(R.string.scheme) + "://homepage?intent=" + intent
                )
            } else {
                AppUtils.openUri(this@ImChatImageView.context as Activity, uri)
            }
        }
    }
}
