package com.evlarix.Interlocution.activity

import com.bumptech.glide.Glide
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.entity.ShareEntity
import com.evlarix.Interlocution.utils.ShareDialogHelper

class TarotShareCallback(
    private val activity: TarotSignActivity,
    private val detail: TarotDetailResp
) : ShareDialogHelper.ShareCallback {
    override fun onSuccess(entity: ShareEntity) {
        // No image load or message is started for a screen that is closing.
        if (activity.isFinishing) return
        // The shared picture is loaded as a Bitmap and handed to TarotSignShareBitmapTarget with the tarot
        // detail.
        Glide.with(activity).asBitmap().load(entity.picLocUrl)
            .into(TarotSignShareBitmapTarget(activity, detail))
    }

    override fun onError(message: String) {
        if (activity.isFinishing) return
        activity.showMessage(message)
    }
}
