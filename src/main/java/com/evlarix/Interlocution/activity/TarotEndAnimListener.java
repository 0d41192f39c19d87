/*
 * Animator listener that tells the tarot game the shuffle has finished by calling
 * onShuffleAnimationEnd when the animation ends; start, repeat and cancel are ignored.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;

import androidx.annotation.NonNull;

public final class TarotEndAnimListener implements Animator.AnimatorListener {
    public final TarotDivineGameActivity activity;

    public TarotEndAnimListener(TarotDivineGameActivity tarotDivineGameActivity) {
        this.activity = tarotDivineGameActivity;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(@NonNull Animator animator) {
    }

    /**
     * An Animator also calls onAnimationEnd after a cancel, so the game moves on even when the
     * shuffle is cut short.
     */
    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(@NonNull Animator animator) {
        int defaultInt = TarotDivineGameActivity.DEFAULT_INT;
        this.activity.onShuffleAnimationEnd();
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(@NonNull Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(@NonNull Animator animator) {
    }
}
