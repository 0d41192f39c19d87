/*
 * Animator listener that acts only when its animation ends, resetting the padding of the barrage
 * fragment's rlActionRight view to fixed dp values converted for the fragment's activity.
 */
package com.evlarix.Interlocution.fragment;

import android.animation.Animator;

import com.evlarix.Interlocution.utils.AppUtils;

public final class BarragePaddingLeftAnimator implements Animator.AnimatorListener {
    /**
     * Fragment whose binding is read at animation end, so that binding must still exist when the
     * animation finishes.
     */
    public final LiveBarrageFragment fragment;

    /**
     * Empty; Android's Animator.cancel() still calls onAnimationEnd afterwards, so the padding is
     * reset after a cancel too.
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

    public BarragePaddingLeftAnimator(LiveBarrageFragment liveBarrageFragment) {
        this.fragment = liveBarrageFragment;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        LiveBarrageFragment liveBarrageFragment = this.fragment;
        // Sets left 10dp, top 3dp, right 25dp and bottom 3dp; the pixel values depend on the
        // activity's display density.
        liveBarrageFragment.binding.rlActionRight.setPadding(AppUtils.dpToPx(liveBarrageFragment.getActivity(), 10.0f), AppUtils.dpToPx(this.fragment.getActivity(), 3.0f), AppUtils.dpToPx(this.fragment.getActivity(), 25.0f), AppUtils.dpToPx(this.fragment.getActivity(), 3.0f));
    }
}
