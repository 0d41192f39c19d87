/*
 * Modes 0 and 1 call tickBalance on the timer thread; any other mode posts VoiceTimerTask 3 or 4
 * to the UI thread.
 */
package com.evlarix.Interlocution.activity

import java.util.TimerTask

class VoiceCallTimerTask(val activity: VoiceActivity, val mode: Int) :
    TimerTask() {

    override fun run() {
        when (mode) {
            0, 1 -> activity.tickBalance()
            2 -> activity.runOnUiThread(VoiceTimerTask(activity, 3))
            else -> activity.runOnUiThread(VoiceTimerTask(activity, 4))
        }
    }
}
