/*
 * Receives a Glide-loaded bitmap for the tarot sign screen. It hands the bitmap and its detail to
 * BitmapSaver, which handles the permission, and routes the outcome to a mode-1
 * TarotSignResultHandler.
 */
package com.evlarix.Interlocution.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.evlarix.Interlocution.api.TarotDetailResp
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evlarix.Interlocution.utils.BitmapSaver

class TarotSignShareBitmapTarget(
    val activity: TarotSignActivity,
    val detail: TarotDetailResp
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Skips saving when the activity is already finishing, so no handler or dialog runs
        // against a closing screen.
        if (!activity.isFinishing) {
            val mode = 1
            val resultHandler = TarotSignResultHandler(activity, mode)
            BitmapSaver.saveWithPermission(activity, resource, detail) { resultHandler(it) }
        }
    }

    /**
     * Nothing is released here because the bitmap is not kept after onResourceReady.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
