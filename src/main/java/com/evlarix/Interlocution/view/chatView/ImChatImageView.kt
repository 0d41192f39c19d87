/*
 * Loads an image URL with Glide into an ImageView found inside the separately assigned `view`. If
 * `view` has not been set, nothing happens.
 */
package com.evlarix.Interlocution.view.chatView

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import app.imagepicker.UriFileHelper.findActivity

class ImChatImageView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    var view: View? = null

    companion object {
        const val defaultType = 0
    }

    fun bindImage(type: Int, src: String, uri: String) {
        val imageView = view?.findViewById<ImageView>(R.id.im_chat_image_view)
        imageView?.let {
            val activity = findActivity(context)
            // Glide is only started while the hosting activity is alive, because Glide refuses to
            // load for an activity that has already been destroyed.
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                Glide.with(context).load(src).into(it)
            }
            it.setOnClickListener {
                // 点击图片的回调。
            }
        }
    }

}
