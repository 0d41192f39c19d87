/*
 * Animates the background colour of the barrage toggle label in LiveBarrageFragment. On each
 * animation frame it writes the current colour into the fragment's shared backgroundDrawable and
 * sets that drawable as the background of tvBg.
 */
package com.evlarix.Interlocution.fragment;

import android.animation.ValueAnimator;

public final class BarrageColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LiveBarrageFragment fragment;

    public BarrageColorUpdateListener(LiveBarrageFragment liveBarrageFragment) {
        this.fragment = liveBarrageFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LiveBarrageFragment liveBarrageFragment = this.fragment;
        // The animated value is an Integer holding a packed ARGB colour, because the animators
        // that use this listener are ValueAnimator.ofInt with an ArgbEvaluator.
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        // The drawable is changed in place on every frame, so all views that share
        // backgroundDrawable change colour with it.
        liveBarrageFragment.backgroundDrawable.setColor(intValue);
        liveBarrageFragment.binding.tvBg.setBackground(liveBarrageFragment.backgroundDrawable);
    }
}
