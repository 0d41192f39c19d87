/*
 * When the dice result animation ends, this shows the DiceGameActivity's result and action views,
 * and goes straight on to openAskPage when postStyle is 1.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

public final class DiceResultAnimListener implements Animator.AnimatorListener {
    public final DiceGameActivity activity;

    public DiceResultAnimListener(DiceGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        DiceGameActivity diceGameActivity = this.activity;
        diceGameActivity.binding.resultView.setVisibility(View.VISIBLE);
        diceGameActivity.binding.actionView.setVisibility(View.VISIBLE);
        // Any other postStyle leaves the user on the result view with its actions shown.
        if (this.activity.postStyle == 1) {
            this.activity.openAskPage();
        }
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
    }
}
