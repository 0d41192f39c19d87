package com.evlarix.Interlocution.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.utils.BitmapSaver;

import imagetarget.ImageTarget;

/**
 * Receives the loaded share picture, saves it, and passes the result to TarotShareCallback2 in
 * mode 0 to open the share chooser.
 */
public final class TarotShareBitmapTarget extends ImageTarget<Bitmap> {
    public final TarotDetailShareCallback owner;

    public TarotShareBitmapTarget(TarotDetailShareCallback tarotDetailShareCallback) {
        this.owner = tarotDetailShareCallback;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(@NonNull Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        TarotDetailShareCallback tarotDetailShareCallback = this.owner;
        // Skips saving once the detail screen is finishing, since the load can complete after the
        // user has left.
        if (!tarotDetailShareCallback.activity.isFinishing()) {
            TarotDetailActivity tarotDetailActivity = tarotDetailShareCallback.activity;
            BitmapSaver.saveWithPermission(tarotDetailActivity, bitmap, tarotDetailActivity.detail, new TarotShareCallback2(this, 0));
        }
    }
}
