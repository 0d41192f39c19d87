/*
 * Continues a card animation chain. When the animation it listens to ends, it raises the card view
 * above its siblings, saves the card's current horizontal offset in the activity's
 * savedTranslationX, and slides the card over 500 ms to an offset derived from getScreenWidthPx
 * and the view's width. A CardSpinListener built around this listener is attached to that slide
 * and reads activity and view from it.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.evlarix.Interlocution.utils.DeepLinkUtils;

class CardMoveListener implements Animator.AnimatorListener {
    final TarotGameActivity activity;
    final View view;

    CardMoveListener(TarotGameActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.bringToFront();
        // Saved before the slide so the slide starts from wherever the card sits now.
        activity.savedTranslationX = view.getTranslationX();
        float centerX = DeepLinkUtils.getScreenWidthPx(activity);
        float toStartX = centerX - view.getWidth();
        // Example: if getScreenWidthPx gives 1080 and the view is 200 wide, toStartX is 880 and
        // toEndX is 880 / 2 - 72 = 368.
        float toEndX = toStartX / 2 - 72;
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view,
            "translationX", activity.savedTranslationX, toEndX);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveAnimator);
        set.setDuration(500);
        set.start();
        set.addListener(new CardSpinListener(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
