/*
 * Listener on a tarot card animation that, once it ends, prepares the card and starts its flip
 * with a 5-second reveal timeout. It raises the card view above its siblings, clears its Y
 * rotation, schedules DelayedTask action 0, which sets revealTimedOut on the activity, and hands
 * the timer to flipCard with the card view.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.utils.AppUtils;

import java.util.Timer;

public final class TarotDivineGameFlipListener implements Animator.AnimatorListener {
    public final TarotDivineGameActivity activity;

    public TarotDivineGameFlipListener(TarotDivineGameActivity tarotDivineGameActivity) {
        this.activity = tarotDivineGameActivity;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(@NonNull Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(@NonNull Animator animator) {
        TarotDivineGameActivity tarotDivineGameActivity = this.activity;
        // bringToFront draws the card above its siblings during the flip.
        tarotDivineGameActivity.binding.cardView.bringToFront();
        tarotDivineGameActivity.binding.cardView.getTranslationX();
        View view = tarotDivineGameActivity.binding.cardView;
        AppUtils.getScreenWidthPixels(tarotDivineGameActivity);
        AppUtils.dpToPx(tarotDivineGameActivity, 45.0f);
        int width = view.getLayoutParams().width;
        // The Y rotation is set back to 0 degrees so the flip starts face-on.
        tarotDivineGameActivity.binding.cardView.setRotationY(0.0f);
        Timer timer = new Timer();
        // The Timer runs its task on its own background thread after 5000 ms, e.g. marking the
        // reveal as timed out if the flip has not yet been resolved.
        timer.schedule(new DelayedTask(tarotDivineGameActivity, 0), 5000L);
        tarotDivineGameActivity.flipCard(view, timer);
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(@NonNull Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(@NonNull Animator animator) {
    }
}
