/*
 * Glide target that stores the loaded tarot card image in the activity's cardBitmap, as a mutable
 * copy when one can be made.
 */
package com.evlarix.Interlocution.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class TarotBitmapTarget extends CustomTarget<Bitmap> {
    public final TarotDivineGameActivity activity;

    public TarotBitmapTarget(TarotDivineGameActivity tarotDivineGameActivity) {
        super();
        this.activity = tarotDivineGameActivity;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
        // copy with true asks for a mutable bitmap; when it returns null, e.g. because the config
        // cannot be copied, the original bitmap is stored instead.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        TarotDivineGameActivity tarotDivineGameActivity = this.activity;
        tarotDivineGameActivity.cardBitmap = copy;
        if (copy == null) {
            tarotDivineGameActivity.cardBitmap = bitmap;
        }
    }
}
