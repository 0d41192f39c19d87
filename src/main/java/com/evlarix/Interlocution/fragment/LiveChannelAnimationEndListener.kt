/*
 * Chains welcome banners: each time an animation ends, the next queued system message is shown, or
 * the banner hides when none remain.
 */
package com.evlarix.Interlocution.fragment

import android.animation.Animator
import android.view.View

class LiveChannelAnimationEndListener(
    private val fragment: LiveChannelFragment
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Reset before dequeuing, so the flag reads false while showWelcomeBanner runs for the
        // next message.
        fragment.animating = false
        if (fragment.systemMessages.isNotEmpty()) {
            val next = fragment.systemMessages.removeFirst()
            fragment.showWelcomeBanner(next)
        } else {
            fragment.binding.includeWelcome.welcomeContainer.visibility = View.GONE
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
