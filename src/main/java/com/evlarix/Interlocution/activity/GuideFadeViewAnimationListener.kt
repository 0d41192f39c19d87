package com.evlarix.Interlocution.activity

import android.view.animation.AlphaAnimation
import android.view.animation.Animation

/**
 * Once the first animation ends, starts [animation] on the guide's fading view.
 */
class GuideFadeViewAnimationListener(val activity: GuideActivity, val animation: AlphaAnimation) : Animation.AnimationListener {
    /**
     * The parameter shadows the property, so this.animation is the follow-up fade on fadeView, not
     * the animation that just ended.
     */
    override fun onAnimationEnd(animation: Animation) {
        val view = activity.binding.fadeView
        view.setAnimation(this.animation)
        this.animation.startNow()
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}
}
