/*
 * When an intro animation ends, puts TarotDivineGameActivity into its start state: counter is set
 * to 1, the start layout and label are shown, and a Lottie animation loops on the start button.
 * Android calls onAnimationEnd after onAnimationCancel, so a cancelled intro still reaches this
 * state.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieDrawable;

public final class TarotStartAnimationListener implements Animator.AnimatorListener {
    public final TarotDivineGameActivity activity;

    public TarotStartAnimationListener(TarotDivineGameActivity tarotDivineGameActivity) {
        this.activity = tarotDivineGameActivity;
    }

    public final void onAnimationCancel(@NonNull Animator animator) {
    }

    public final void onAnimationEnd(@NonNull Animator animator) {
        TarotDivineGameActivity tarotDivineGameActivity = this.activity;
        tarotDivineGameActivity.counter = 1;
        tarotDivineGameActivity.binding.layoutStart.setVisibility(View.VISIBLE);
        tarotDivineGameActivity.binding.tvStart.setText("开始");
        tarotDivineGameActivity.binding.lottieStart.setAnimation("anim_btn_tarot.json");
        // Tells Lottie which assets folder holds the images the JSON refers to; it is set before
        // playback begins.
        tarotDivineGameActivity.binding.lottieStart.setImageAssetsFolder("images");
        // INFINITE keeps the button animating until something else stops it.
        tarotDivineGameActivity.binding.lottieStart.setRepeatCount(LottieDrawable.INFINITE);
        tarotDivineGameActivity.binding.lottieStart.playAnimation();
    }

    public final void onAnimationRepeat(@NonNull Animator animator) {
    }

    public final void onAnimationStart(@NonNull Animator animator) {
    }
}
