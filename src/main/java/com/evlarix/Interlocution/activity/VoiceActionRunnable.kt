/*
 * Runs voice-call UI actions for VoiceActivity, with the mode choosing the action. Mode 1 hides
 * the navigation bar. Mode 0 shows a long low-balance toast. Other modes end the current call when
 * the line is busy.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import android.widget.Toast

import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs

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
                Toast.makeText(activity, "余额不足1分钟", Toast.LENGTH_LONG).show()
            }

            else -> {
                // The ringtone is stopped before the end is reported, so it does not keep playing
                // during the toast and vibration.
                activity.stopRingtone()
                // With the calling layout visible the end goes through hangUp with code 5,
                // otherwise notifyEnd with code 9.
                if (activity.rlCalling.visibility == View.VISIBLE) {
                    activity.hangUp(5, "rtm_logout")
                } else {
                    activity.notifyEnd(9, "rtm_logout")
                }
                Toast.makeText(activity, "语音被占线", Toast.LENGTH_LONG).show()
                activity.vibratePhone()
                // The isFinishing check keeps finishCall from running on an activity that is
                // already closing.
                if (!activity.isFinishing) activity.finishCall()
            }
        }

    }
}
