/*
 * Third step of the tarot share chain. TarotDetailShareCallback has Glide load the picture into
 * this target. Once the bitmap is ready it goes to BitmapSaver with the activity's detailResp, and
 * the saver's result goes to TarotShareSaveCallback.
 */
package com.evlarix.Interlocution.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlarix.Interlocution.utils.BitmapSaver;

/**
 * Receives the loaded share picture, saves it, and passes the result to TarotShareSaveCallback in
 * mode 0 to open the share chooser.
 */
public final class TarotShareBitmapTarget extends CustomTarget<Bitmap> {
    public final TarotDetailShareCallback owner;

    public TarotShareBitmapTarget(TarotDetailShareCallback tarotDetailShareCallback) {
        this.owner = tarotDetailShareCallback;
    }

    /**
     * Nothing here keeps a reference to the bitmap, so there is nothing to release when the load
     * is cleared.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
        TarotDetailShareCallback tarotDetailShareCallback = this.owner;
        // The load is asynchronous, so the activity may have started closing since the request; in
        // that case the bitmap is dropped.
        if (!tarotDetailShareCallback.activity.isFinishing()) {
            TarotDetailActivity tarotDetailActivity = tarotDetailShareCallback.activity;
            // Saving goes through BitmapSaver.saveWithPermission; mode 0 tells the save callback
            // that its data is this target.
            BitmapSaver.saveWithPermission(tarotDetailActivity, bitmap, tarotDetailActivity.detailResp, new TarotShareSaveCallback(this, 0));
        }
    }
}
