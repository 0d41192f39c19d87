/*
 * Runs one voice-call timer step, chosen by mode. Mode 0 ends the call for lack of balance and
 * stops the balance timer. Mode 1 warns that under three minutes remain. Mode 2 counts join
 * events. Mode 3 reloads the wallet. Any other mode advances the call clock.
 */
package com.evlarix.Interlocution.activity

import android.widget.Toast
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils

class VoiceTimerTask(
    val activity: VoiceActivity,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.showToast("余额不足了哦")
                // The call is ended before the balance timer is cancelled.
                activity.finishCall()
                activity.balanceTimer?.cancel()
            }
            1 -> {
                // Within 2000 ms of the last wallet load, the toast, balance dialog and wallet
                // reload are all skipped.
                if (System.currentTimeMillis() - activity.lastBalanceTime > 2000L) {
                    Toast.makeText(activity, "余额不足3分钟", Toast.LENGTH_LONG).show()
                    // An empty lastMsg is passed to the dialog as null.
                    activity.showBalanceDialog(activity.lastMsg?.ifEmpty { null })
                    activity.loadWallet()
                }
            }
            2 -> {
                // The counter never resets, so the second run and every later one repeat both
                // calls.
                activity.joinCount++
                if (activity.joinCount >= 2) {
                    activity.checkConnected()
                    activity.onCallConnected()
                }
            }
            3 -> {
                activity.loadWallet()
            }
            else -> {
                // Post-increment shows the old value. For example, callDuration 5 displays 5 and
                // leaves 6 for the next tick.
                val duration = activity.callDuration++
                activity.tvTime.text = AppUtils.formatDuration(duration)
            }
        }
    }
}
