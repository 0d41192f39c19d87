/*
 * Receives the result of the tarot share-sign request and, on success, starts loading its picture
 * as a Bitmap. Glide delivers the loaded picture to a TarotShareBitmapTarget that holds this
 * callback, so the chain can reach the activity later. Each callback returns early once the
 * activity is finishing.
 */
package com.evlarix.Interlocution.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evlarix.Interlocution.entity.ShareEntity;
import com.evlarix.Interlocution.utils.ShareDialogHelper;

public final class TarotDetailShareCallback implements ShareDialogHelper.ShareCallback {
    public final TarotDetailActivity activity;

    public TarotDetailShareCallback(TarotDetailActivity tarotDetailActivity) {
        this.activity = tarotDetailActivity;
    }

    @Override
    public final void onError(String error) {
        TarotDetailActivity tarotDetailActivity = this.activity;
        // Skips reporting the error when the screen is already closing.
        if (tarotDetailActivity.isFinishing()) {
            return;
        }
        tarotDetailActivity.showShareParamError(error);
    }

    @Override
    public final void onSuccess(ShareEntity result) {
        TarotDetailActivity tarotDetailActivity = this.activity;
        if (tarotDetailActivity.isFinishing()) {
            return;
        }
        // Loads the picture from the entity's picLocUrl as a Bitmap, which the target needs for
        // saving.
        RequestBuilder<Bitmap> builder = Glide.with(tarotDetailActivity).asBitmap().load(result.getPicLocUrl());
        // The target keeps this callback so it can get back to the activity after the asynchronous
        // load.
        builder.into(new TarotShareBitmapTarget(this));
    }
}
