/*
 * Created by DivineDetailActivity.bindDetail with the fetched detail and the activity, and handed
 * to Glide as the bitmap target. When the bitmap arrives, it resizes and fills the activity's
 * ivImage view, then sets the click handler that calls back into the activity.
 */
package com.evlarix.Interlocution

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.CustomTarget
import com.evlarix.Interlocution.api.DivineDetailResp as DivineDetail
import org.jetbrains.anko.dip

// Shows the loaded image 250 wide, keeping its aspect ratio; a click opens the preview.
class DivineImageTarget(
    private val detail: DivineDetail,
    private val activity: DivineDetailActivity
) : CustomTarget<Bitmap>() {
    /**
     * Does nothing, so the view keeps the last bitmap it was given.
     */
    override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}


    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val imgw = resource.width
        val imgh = resource.height
        // Example: a 400×300 bitmap gives a ratio of 0.75. At a density of 2, dip(250) is 500 px,
        // so the height becomes 375 px.
        val ratio = imgh.toFloat() / imgw.toFloat()
        val params = activity.findViewById<ImageView>(R.id.ivImage).layoutParams
                as LinearLayout.LayoutParams
        params.width = activity.findViewById<ImageView>(R.id.ivImage).context.dip(250)
        params.height = (activity.findViewById<ImageView>(R.id.ivImage).context.dip(250) * ratio).toInt()
        // Reassigning layoutParams makes the view lay out again at the new size.
        activity.findViewById<ImageView>(R.id.ivImage).layoutParams = params
        activity.findViewById<ImageView>(R.id.ivImage).setImageBitmap(resource)
        activity.findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            // The preview opens a one-item list holding the traditional image, not the URL loaded here.
            activity.showImagePreview(0, arrayListOf(detail.traditional_image))
        }
    }
}
