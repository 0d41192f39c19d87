/*
 * When the single-card flip animation ends, this hides the animated card, shows the real card
 * view, re-enables clicks and loads the interpretation at once. It does none of the per-card index
 * counting that TarotCardAnimListener does.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public final class TarotCardFlipListener implements Animator.AnimatorListener {

    public final TarotDivineGameActivity activity;
    public final ImageView cardView;

    public TarotCardFlipListener(TarotDivineGameActivity activity, ImageView cardView) {
        this.activity = activity;
        this.cardView = cardView;
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        activity.binding.animCard.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        activity.canClick = true;
        activity.loadInterpretation();
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
    }
}
