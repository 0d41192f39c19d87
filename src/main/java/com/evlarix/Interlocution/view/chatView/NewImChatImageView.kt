/*
 * Sizes and loads a chat image thumbnail into a given RoundImageView. loadImage fits the
 * attachment's pixel size within a third of the screen width and enforces a 10-pixel minimum edge.
 * It writes the result into the image view's existing layout params, then has Glide load the URL
 * with a circle crop.
 */
package com.evlarix.Interlocution.view.chatView

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.view.RoundImageView

@SuppressLint("ViewConstructor")
class NewImChatImageView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    var view: View? = null
    var position = 0

    companion object {
        const val defaultType = 0
    }

    fun loadImage(attachment: ImageAttachment, url: String, imageView: RoundImageView) {
        val width = attachment.width
        val height = attachment.height
        // With a 1080-pixel screen width, both the cap and the default size are 360.
        val mDefaultSize = AppUtils.getScreenWidth(context) / 3
        val maxSize = mDefaultSize
        val thumbSize = 10 // thumbnail min edge

        // 超出最大尺寸时按比例缩小，过窄的一边再放大到最小边长
        val (finalDefaultWidth, finalDefaultHeight) = if (width <= maxSize && height <= maxSize) {
            Pair(width, height)
        } else {
            var defaultWidth: Int
            var defaultHeight: Int
            if (width > height) {
                defaultWidth = maxSize
                defaultHeight = maxSize * height / width
            } else {
                defaultWidth = maxSize * width / height
                defaultHeight = maxSize
            }
            // A thin edge is raised to 10 and the other edge is scaled up by the same factor,
            // which can push it past the cap. For example, 4000×50 first scales to 360×4 and then
            // ends up as 900×10.
            if (defaultWidth < thumbSize) {
                defaultHeight = (defaultHeight * (thumbSize.toFloat() / defaultWidth)).toInt()
                defaultWidth = thumbSize
            }
            if (defaultHeight < thumbSize) {
                defaultWidth = (defaultWidth * (thumbSize.toFloat() / defaultHeight)).toInt()
                defaultHeight = thumbSize
            }
            Pair(defaultWidth, defaultHeight)
        }
        val layoutParams = imageView.getLayoutParams()
        // If the image view has no layout params yet, the computed size is dropped and only the
        // image load happens.
        if (layoutParams != null) {
            layoutParams.width = finalDefaultWidth
            layoutParams.height = finalDefaultHeight
        }
        // The view shows white while loading and black if the load fails, and circleCrop crops to
        // a circle whatever the rectangle computed above.
        Glide.with(imageView.context)
            .load(url)
            .placeholder(R.color.white)
            .error(R.color.black)
            .circleCrop()
            .into(imageView)
    }


}
