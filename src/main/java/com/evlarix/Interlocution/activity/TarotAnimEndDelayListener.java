/*
 * Animator listener for the tarot game that, 300 ms after an animation ends, runs DeferredAction
 * step 8 on this listener; the other callbacks do nothing.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.os.Handler;

import androidx.annotation.NonNull;

public final class TarotAnimEndDelayListener implements Animator.AnimatorListener {
    public final TarotDivineGameActivity activity;

    public TarotAnimEndDelayListener(TarotDivineGameActivity tarotDivineGameActivity) {
        this.activity = tarotDivineGameActivity;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(@NonNull Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(@NonNull Animator animator) {
        // new Handler() binds to the looper of the thread delivering this callback, so the delayed
        // action runs on that same thread.
        new Handler().postDelayed(new DeferredAction(this, 8), 300L);
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(@NonNull Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(@NonNull Animator animator) {
    }
}
