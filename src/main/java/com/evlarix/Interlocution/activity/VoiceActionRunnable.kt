package com.evlarix.Interlocution.activity

import android.view.View
import android.widget.Toast

import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs

/**
 * Mode 0 shows the low-balance warning, 1 hides the navigation bar, and any other mode handles a
 * busy line.
 */
class VoiceActionRunnable(
    private val activity: VoiceActivity,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            1 -> {
                AppUtils.hideNavigationBar(activity)
            }

            0 -> {
                if (UserPrefs.isFirstCharge()) {
                    activity.binding.tipView.visibility = View.VISIBLE
                }
                Toast.makeText(activity, "余额不足1分钟", Toast.LENGTH_LONG).show()
            }

            else -> {
                activity.stopRingtone()
                // With the calling layout visible the end goes through reportCallEnd with code 5,
                // otherwise reportCallEndWithoutPeer with code 9.
                if (activity.binding.callingLayout.visibility == View.VISIBLE) {
                    activity.reportCallEnd(5, "rtm_logout")
                } else {
                    activity.reportCallEndWithoutPeer(9, "rtm_logout")
                }
                Toast.makeText(activity, "语音被占线", Toast.LENGTH_LONG).show()
                VoiceActivity.stopVibrator(activity)
            }
        }

    }
}
