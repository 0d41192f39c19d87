/*
 * Puts the tarot game's action button into its shuffle state when a shuffle animation ends. It
 * sets selectedIndex to 1, shows the button with the shuffle icon, and loops its Lottie animation
 * without end.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieDrawable;
import com.evlarix.Interlocution.R;

public final class TarotGameShuffleAnimListener implements Animator.AnimatorListener {
    public final TarotGameActivity activity;

    public TarotGameShuffleAnimListener(TarotGameActivity tarotGameActivity) {
        this.activity = tarotGameActivity;
    }

    @Override
    public final void onAnimationCancel(@NonNull Animator animator) {
    }

    /**
     * Only the end event acts; the other callbacks are empty.
     */
    @Override
    public final void onAnimationEnd(@NonNull Animator animator) {
        TarotGameActivity tarotGameActivity = this.activity;
        // Set before the button is shown, so a tap on the visible button sees the new state.
        tarotGameActivity.selectedIndex = 1;
        tarotGameActivity.binding.buttonLayout.setVisibility(View.VISIBLE);
        tarotGameActivity.binding.buttonIcon.setImageResource(R.drawable.tarot_icon_shuffle);
        // The Lottie scene is read from the app's assets by file name.
        tarotGameActivity.binding.buttonAnimation.setAnimation("anim_btn_tarot.json");
        // Set before playback starts, so images referenced by the scene load from the assets
        // "images" folder.
        tarotGameActivity.binding.buttonAnimation.setImageAssetsFolder("images");
        // INFINITE loops the button animation until something stops it.
        tarotGameActivity.binding.buttonAnimation.setRepeatCount(LottieDrawable.INFINITE);
        tarotGameActivity.binding.buttonAnimation.playAnimation();
    }

    @Override
    public final void onAnimationRepeat(@NonNull Animator animator) {
    }

    @Override
    public final void onAnimationStart(@NonNull Animator animator) {
    }
}
