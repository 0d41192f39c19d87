/*
 * Chains enter-message animations: the end of each one shows the next queued message, or hides the
 * view once the shared queue is empty.
 */
package com.evlarix.Interlocution.fragment

import android.animation.Animator
import android.view.View
import com.evlarix.Interlocution.entity.LiveMsgEntity
import java.util.LinkedList

class MessageAnimatorListener(
    private val fragment: LiveChannelFragment,
    private val messages: LinkedList<LiveMsgEntity>,
    private val view: View
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // The flag is cleared before the next message is shown, so showEnterMessage can start
        // processing again.
        fragment.isProcessingEnter = false
        if (messages.isNotEmpty()) {
            // Takes one message off the head of the queue in FIFO order. The queue is shared with
            // the fragment.
            fragment.showEnterMessage(messages.removeFirst())
        } else {
            view.visibility = View.GONE
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
