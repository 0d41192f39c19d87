package com.evlarix.Interlocution.fragment

import android.os.Vibrator
import com.evlarix.Interlocution.entity.LiveMsgEntity

/**
 * Type 0 expects obj to be a Vibrator. Any other type expects a LiveMsgEntity, or the cast throws.
 */
class LiveChannelRunnable(val fragment: LiveChannelFragment, val obj: Any?, val type: Int) :
    Runnable {
    override fun run() {
        when (type) {
            0 -> {
                // The vibration is stopped on the UI thread, unless the room has closed by then.
                fragment.hostActivity!!.runOnUiThread { if (fragment.isActivityAlive()) (obj as Vibrator).cancel() }
            }
            else -> {
                fragment.showGift(obj as LiveMsgEntity)
            }
        }
    }
}
