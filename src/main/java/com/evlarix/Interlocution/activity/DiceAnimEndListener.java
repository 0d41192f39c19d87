/*
 * When a DiceGameActivity's roll animation finishes, this hides the rolling view, scatters the
 * dice and hides the start button; the other animator events are ignored.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

public final class DiceAnimEndListener implements Animator.AnimatorListener {
    public final DiceGameActivity activity;

    public DiceAnimEndListener(DiceGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        DiceGameActivity diceGameActivity = this.activity;
        // Android calls onAnimationEnd after a cancel too, so this also runs when the roll is
        // cancelled.
        diceGameActivity.binding.rollView.setVisibility(View.GONE);
        diceGameActivity.scatterDice();
        diceGameActivity.hideStartButton();
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
    }
}
