/*
 * Drives the chosen card in the tarot game once its first animation ends. The card slides
 * horizontally to a fixed spot over 500 ms. Then a FlipAnimation is built, kept in the activity's
 * tarotHelper so other code can reach it, and played on the card. The nested listener chains the
 * two steps, so the flip never starts before the slide finishes.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import app.text.span.FlipAnimation;
import com.evlarix.Interlocution.utils.AppUtils;

public final class TarotGameCardFlyListener implements Animator.AnimatorListener {
    public final TarotGameActivity activity;
    public final View view;

    public TarotGameCardFlyListener(TarotGameActivity tarotGameActivity, View view) {
        this.activity = tarotGameActivity;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(@NonNull Animator animator) {
    }

    /**
     * Only the end event drives anything here; the other callbacks are empty.
     */
    @Override
    public final void onAnimationEnd(@NonNull Animator animator) {
        View view = this.view;
        // Raised above its siblings so the card slides over the rest of the deck and not under it.
        view.bringToFront();
        final TarotGameActivity tarotGameActivity = this.activity;
        // The card's current offset is saved in the activity and also used as the slide's start
        // value, so the slide begins where the card already is.
        tarotGameActivity.cardSpacing = view.getTranslationX();
        // Target offset: half of the screen width minus the card width, minus 72 raw pixels (not
        // dp). For example, (1080 - 300) / 2 - 72 = 318.
        float screenWidthPixels = ((AppUtils.getScreenWidthPixels(tarotGameActivity) - view.getWidth()) / 2.0f) - 72.0f;
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationX", tarotGameActivity.cardSpacing, screenWidthPixels);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translation);
        // The 500 ms applies to the single translation inside the set.
        animatorSet.setDuration(500L);
        animatorSet.start();
        // Attached after start(); the end event still arrives 500 ms later on this thread.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationCancel(@NonNull Animator animator2) {
            }

            @Override
            public final void onAnimationEnd(@NonNull Animator animator2) {
                // First value for FlipAnimation: half the screen width minus 72 px, e.g. 540 - 72
                // = 468 on a 1080 px screen.
                float width = (AppUtils.getScreenWidthPixels(tarotGameActivity) / 2.0f) - 72.0f;
                View cardView = TarotGameCardFlyListener.this.view;
                // Second value: half the card's height, read when the slide ends, so any layout
                // change during the slide is included.
                float height = cardView.getHeight() / 2.0f;
                FlipAnimation flipAnimation = new FlipAnimation(width, height);
                // Stored before it is configured, so the activity's reference and the running
                // animation are the same object.
                tarotGameActivity.tarotHelper = flipAnimation;
                tarotGameActivity.tarotHelper.setFillAfter(true);
                tarotGameActivity.tarotHelper.setDuration(600L);
                // Ten repeats after the first pass give eleven 600 ms flips, about 6.6 s in all.
                tarotGameActivity.tarotHelper.setRepeatCount(10);
                // Each repeat starts over from the beginning rather than reversing.
                tarotGameActivity.tarotHelper.setRepeatMode(Animation.RESTART);
                tarotGameActivity.tarotHelper.setInterpolator(new LinearInterpolator());
                cardView.startAnimation(tarotGameActivity.tarotHelper);
            }

            @Override
            public final void onAnimationRepeat(@NonNull Animator animator2) {
            }

            @Override
            public final void onAnimationStart(@NonNull Animator animator2) {
            }
        });
    }

    @Override
    public final void onAnimationRepeat(@NonNull Animator animator) {
    }

    @Override
    public final void onAnimationStart(@NonNull Animator animator) {
    }
}
