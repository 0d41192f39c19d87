/*
 * Runs one of several deferred actions on the voice screen, chosen by mode. The dialog case shows
 * its view through runOnUiThread. The resume case releases a message the controller held while
 * paused. The join case counts join events and reports the call as connected from the second one
 * on. The default case renews the RTC engine's token.
 */
package com.evlarix.Interlocution.activity

import android.util.Log
import android.view.View

import com.evlarix.Interlocution.R

class VoiceActivityTask(val activity: VoiceActivity, val mode:Int) :Runnable{
    override fun run() {
        when(mode){
            0 ->{
                // The layout is inflated on whatever thread runs this task; only showing the
                // dialog is moved to the UI thread.
                val contentView = View.inflate(activity, R.layout.dialog_room_gift_channel, null)
                activity.runOnUiThread {
                    activity.showDialogView(contentView)
                }
            }
            1 ->{
                activity.apply {
                    // controller must be non-null here. The held message is shown once and
                    // then cleared, so a later re-join does not show it again.
                    if (controller!!.paused) {
                        controller!!.paused = false
                        if (controller!!.pendingMsg != null) {
                            controller!!.showMessage(controller!!.pendingMsg!!)
                            controller!!.pendingMsg = null
                        }
                    }
                }
            }
            2 ->{
                activity.loadWallet()
            }
            3 ->{
                activity.apply {
                    // joinCount is kept on the activity across runs. The first run only raises it
                    // to 1; the second run and every later one call checkConnected and
                    // onCallConnected.
                    joinCount++
                    if (joinCount >= 2) {
                        activity.checkConnected()
                        onCallConnected()
                    }
                }
            }
            else -> {
                Log.i(activity.tag, "onRequestToken")
                val engine = activity.rtcEngine
                // Without an engine the token renewal is skipped silently.
                if (engine != null) {
                    engine.renewToken(activity.token)
                }
            }
        }
    }
}
