/*
 * Bridges the picture selector's crop step to UCrop: onStartCrop applies the given UCrop.Options
 * and starts the crop screen from the given fragment, while CropImageLoader gives UCrop
 * Glide-based loading of previews and full bitmaps. The options object is changed in place, so a
 * caller reusing one instance keeps the dim-layer setting left on it.
 */
package com.evlarix.Interlocution.utils.imageselect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine

class ImageCropEngine(private val options: UCrop.Options): CropFileEngine {
    override fun onStartCrop(
        fragment: Fragment?,
        srcUri: Uri?,
        destinationUri: Uri?,
        dataSource: ArrayList<String>?,
        requestCode: Int
    ) {
        // This turns the circle dim layer on in the passed options unless the caller already set it,
        // so a caller's false, as in pickImage, is kept.
        options.setCircleDimmedLayer(options.optionBundle.getBoolean(UCrop.Options.EXTRA_CIRCLE_DIMMED_LAYER, true))
        // srcUri, destinationUri and fragment must be non-null; a null one throws at its !! before
        // the crop screen opens.
        val uCrop = UCrop.of(srcUri!!, destinationUri!!, dataSource)
            uCrop.withOptions(options)
        uCrop.setImageEngine(CropImageLoader())
        uCrop.start(fragment!!.requireActivity(), fragment, requestCode)
    }

    class CropImageLoader: UCropImageEngine {
        override fun loadImage(context: Context?, url: String?, imageView: ImageView?) {
            context ?: return
            imageView?.let {
                // Previews are decoded at 180 by 180 pixels; with no context or no view nothing is
                // loaded.
                Glide.with(context).load(url).override(180, 180).into(it)
            }
        }

        override fun loadImage(context: Context?, url: Uri?, maxWidth: Int, maxHeight: Int, call: UCropImageEngine.OnCallbackListener<Bitmap>?) {
            context ?: return
            // The bitmap is capped at the size UCrop asks for and is delivered through
            // BitmapLoadTarget rather than into a view.
            Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url).into(BitmapLoadTarget(call))
        }

        class BitmapLoadTarget(private val call: UCropImageEngine.OnCallbackListener<Bitmap>?): CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                call?.onCall(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A failed load still answers UCrop, with null, so UCrop is not left waiting for a
                // bitmap.
                call?.onCall(null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
    }
}
