/*
 * Animator listener that acts only when its animation ends, then gives the barrage fragment's
 * rlActionRight view fixed padding converted from dp for the fragment's activity.
 */
package com.evlarix.Interlocution.fragment;

import android.animation.Animator;

import com.evlarix.Interlocution.utils.AppUtils;

public final class BarragePaddingRightAnimator implements Animator.AnimatorListener {
    /**
     * Fragment whose binding is read at animation end, so that binding must still be set when the
     * animation finishes.
     */
    public final LiveBarrageFragment fragment;

    /**
     * Empty; a cancelled animator still reaches onAnimationEnd, so the padding is applied in that
     * case as well.
     */
    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }

    public BarragePaddingRightAnimator(LiveBarrageFragment liveBarrageFragment) {
        this.fragment = liveBarrageFragment;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        LiveBarrageFragment liveBarrageFragment = this.fragment;
        // Mirrors the padding set by BarragePaddingLeftAnimator: left 25dp, top 3dp, right 10dp,
        // bottom 3dp, converted for the activity's density.
        liveBarrageFragment.binding.rlActionRight.setPadding(AppUtils.dpToPx(liveBarrageFragment.getActivity(), 25.0f), AppUtils.dpToPx(this.fragment.getActivity(), 3.0f), AppUtils.dpToPx(this.fragment.getActivity(), 10.0f), AppUtils.dpToPx(this.fragment.getActivity(), 3.0f));
    }
}
