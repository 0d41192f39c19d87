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
                activity.reportCallEnd(10, "balance_empty")
                activity.countDownTimer?.cancel()
            }
            1 -> {
                // Within 2000 ms of the activity's timestamp, the toast, recharge dialog and
                // status fetch are all skipped.
                if (System.currentTimeMillis() - activity.timestamp > 2000L) {
                    Toast.makeText(activity, "余额不足3分钟", Toast.LENGTH_LONG).show()
                    activity.showRechargeDialog(activity.getString(R.string.balance_insufficient), "0")
                    activity.fetchCallStatus()
                }
            }
            2 -> {
                activity.pendingCount++
                if (activity.pendingCount >= 2) {
                    VoiceActivity.pollCallStatus(activity)
                    VoiceActivity.onCallConnected(activity)
                }
            }
            3 -> {
                activity.fetchCallStatus()
            }
            else -> {
                val binding = activity.binding
                // This is a post-increment, so the displayed value is the one before counting up.
                // For example, 5 is displayed and the field becomes 6.
                val duration = activity.durationSeconds++
                binding.placeholderText.text = AppUtils.formatDuration(duration)
            }
        }
    }
}
