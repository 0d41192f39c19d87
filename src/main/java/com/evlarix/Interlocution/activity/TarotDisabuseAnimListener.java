/*
 * Runs the second stage of the tarot reveal when the first animation ends. It hides the deck, tip
 * and card group, shows the flying card, and moves it along a curved path while it shrinks.
 * TarotDisabusePointUpdater applies each point of the path, and TarotDisabuseEndListener takes
 * over when the 600 ms set finishes.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.entity.Point;
import com.evlarix.Interlocution.utils.AppUtils;

public final class TarotDisabuseAnimListener implements Animator.AnimatorListener {
    public final TarotDisabuseActivity activity;

    public TarotDisabuseAnimListener(TarotDisabuseActivity tarotDisabuseActivity) {
        this.activity = tarotDisabuseActivity;
    }

    @Override
    public final void onAnimationCancel(@NonNull Animator animator) {
    }

    /**
     * Only the end event matters; cancel, repeat and start do nothing.
     */
    @Override
    public final void onAnimationEnd(@NonNull Animator animator) {
        // The flying card becomes visible before any transform is set, so it starts at its layout
        // position with no translation.
        this.activity.binding.deckView.setVisibility(View.GONE);
        this.activity.binding.tipView.setVisibility(View.GONE);
        this.activity.binding.flyingCard.setVisibility(View.VISIBLE);
        this.activity.binding.cardGroup.setVisibility(View.GONE);
        TarotDisabuseActivity tarotDisabuseActivity = this.activity;
        // Horizontal target: minus centerOffset, minus 73 dp. For example, centerOffset 100 px on
        // a 2x screen gives -100 - 146 = -246 px.
        float negativeRadius = -tarotDisabuseActivity.centerOffset;
        float dpToPx = negativeRadius - AppUtils.dpToPx(tarotDisabuseActivity, 73.0f);
        // Vertical target: screen height minus the card's top, minus 330 dp. For example, 1920 -
        // 400 - 660 = 860 px on a 2x screen.
        float screenHeight = (AppUtils.getScreenHeight(this.activity) - this.activity.binding.flyingCard.getY()) - AppUtils.dpToPx(this.activity, 330.0f);
        // Both axes shrink from full size to 0.66, together with the move, so the card lands at
        // two-thirds size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.activity.binding.flyingCard, "scaleX", 1.0f, 0.66f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.activity.binding.flyingCard, "scaleY", 1.0f, 0.66f);
        // The path runs from translation (0,0) to the two targets. Its control point sits halfway
        // across on the start row, e.g. (-123, 0) in the example above.
        ValueAnimator pathAnimator = ValueAnimator.ofObject(new TarotDisabuseActivity.BezierEvaluator(new Point(dpToPx / 2.0f, 0.0f)), new Point(0.0f, 0.0f), new Point(dpToPx, screenHeight));
        pathAnimator.addUpdateListener(new TarotDisabusePointUpdater(this.activity));
        AnimatorSet animatorSet = new AnimatorSet();
        // Scaling and path share one timing, so scale and position reach their ends together.
        animatorSet.playTogether(scaleX, scaleY, pathAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(600L);
        animatorSet.start();
        // The listener is attached after start(), but it still gets the end event, which arrives
        // 600 ms later.
        animatorSet.addListener(new TarotDisabuseEndListener(this.activity));
    }

    @Override
    public final void onAnimationRepeat(@NonNull Animator animator) {
    }

    @Override
    public final void onAnimationStart(@NonNull Animator animator) {
    }
}
