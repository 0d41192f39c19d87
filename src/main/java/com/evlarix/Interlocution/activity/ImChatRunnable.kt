/*
 * Runs one chat-screen step on a thread, chosen by mode. Modes 0 and 1 both send empty message 1
 * to the activity's handler, and do nothing while handler is null. Any other mode ends the
 * countdown, relabels the send button and, only when master info is loaded, resets the panels and
 * reloads the user status.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import com.evlarix.Interlocution.R

class ImChatRunnable(
    val activity: NewImChatActivity,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.handler?.sendEmptyMessage(1)
            }
            1 -> {
                activity.handler?.sendEmptyMessage(1)
            }
            else -> {
                activity.countdownTimer?.cancel()
                activity.binding.sendButton.text = activity.getString(R.string.go_evaluate)
                val masterEntity = activity.userInfo?.masterEntity
                if (masterEntity != null) {
                    // A master with status 4 gets no send button. Every other status keeps it
                    // visible.
                    activity.binding.sendButton.visibility = if (masterEntity.status == 4) View.GONE else View.VISIBLE
                    activity.binding.secondActionText.visibility = View.GONE
                    activity.binding.callPanel.visibility = View.VISIBLE
                    activity.consultEnded = false
                    activity.loadUserStatus()
                }
            }
        }
    }
}
