/*
 * Keeps the guide pager cycling through three pages: each time the alpha animation ends, the next
 * page is shown without smooth scrolling and the same animation is restarted on the pager.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

class GuideAnimationListener(
    val activity: GuideActivity,
    val animation: AlphaAnimation
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        activity.retryCount++
        val count: Int = activity.retryCount % 3
        activity.binding.viewPager.setCurrentItem(
            count, false
        )
        activity.binding.viewPager.setAnimation(this.animation)
        this.animation.startNow()
    }
}
