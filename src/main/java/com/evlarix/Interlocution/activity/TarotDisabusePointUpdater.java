/*
 * Moves the tarot flying card along each frame of the curved path by copying the animator's
 * current Point into the card's translation. Because the path starts at (0,0), the values are
 * offsets from the card's layout position, not screen coordinates.
 */
package com.evlarix.Interlocution.activity;

import android.animation.ValueAnimator;

import com.evlarix.Interlocution.entity.Point;

public final class TarotDisabusePointUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final TarotDisabuseActivity activity;

    public TarotDisabusePointUpdater(TarotDisabuseActivity tarotDisabuseActivity) {
        this.activity = tarotDisabuseActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int defaultPosition = TarotDisabuseActivity.DEFAULT_POSITION;
        this.activity.getClass();
        // The animated value must be a Point, as produced by the BezierEvaluator path animator.
        Point point = (Point) valueAnimator.getAnimatedValue();
        // X and Y are set from the same Point, so the card follows the curve and not two separate
        // linear moves.
        this.activity.binding.flyingCard.setTranslationX(point.x);
        this.activity.binding.flyingCard.setTranslationY(point.y);
    }
}
