/*
 * Second step of the card chain. Once the slide ends, it builds a FlipAnimation turning from 0 to
 * 360 degrees, stores it in the activity's spinAnimation field where other activity code can reach
 * it, and runs it on the same card view that CardMoveListener moved.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.evlarix.Interlocution.utils.DeepLinkUtils;
import app.text.span.FlipAnimation;

class CardSpinListener implements Animator.AnimatorListener {
    final CardMoveListener moveListener;

    CardSpinListener(CardMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // With a width of 1080, the pivot x is 1080 / 2.0 - 72 = 468.
        float pivotX = DeepLinkUtils.getScreenWidthPx(moveListener.activity) / 2.0f - 72.0f;
        // getHeight() and 2 are both ints, so the halving truncates before widening to float: a
        // view 301 px tall gives 150.
        float pivotY = moveListener.view.getHeight() / 2;
        moveListener.activity.spinAnimation = new FlipAnimation(0.0f, 360.0f, pivotX, pivotY, 0.0f, true);
        // Keeps the final transform applied after the last repeat ends, instead of resetting the
        // view.
        moveListener.activity.spinAnimation.setFillAfter(true);
        moveListener.activity.spinAnimation.setDuration(600);
        // Ten repeats after the first run give 11 runs of 600 ms, 6.6 s in all.
        moveListener.activity.spinAnimation.setRepeatCount(10);
        moveListener.activity.spinAnimation.setRepeatMode(Animation.RESTART);
        // A linear interpolator keeps the turning rate constant, so each 600 ms run flows into the
        // next without easing at the seams.
        moveListener.activity.spinAnimation.setInterpolator(new LinearInterpolator());
        moveListener.view.startAnimation(moveListener.activity.spinAnimation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
