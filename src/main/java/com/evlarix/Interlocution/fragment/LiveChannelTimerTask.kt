package com.evlarix.Interlocution.fragment

import java.util.Timer
import java.util.TimerTask

class LiveChannelTimerTask(
    private val fragment: LiveChannelFragment,
    private val timer: Timer,
) : TimerTask() {
    /**
     * Cancels the owning timer after one run, whether or not the activity is still alive.
     */
    override fun run() {
        if (fragment.isActivityAlive()) {
            fragment.hostActivity!!.runOnUiThread {
                // The give-time tip shown 5 s ago makes way for the free-voice time again.
                fragment.binding.tvGiveTimeTip.visibility = android.view.View.GONE
                fragment.binding.tvFreeVoiceTime.visibility = android.view.View.VISIBLE
            }
        }
        timer.cancel()
    }
}
