package com.evlarix.Interlocution.activity

import android.util.Log
import android.view.View

import com.evlarix.Interlocution.R

import tasks.TaskRunnable

/**
 * The mode picks the action. Mode 0 hands its inflated view to TaskRunnable on the UI thread.
 */
class VoiceActivityTask(val activity: VoiceActivity, val mode:Int) :Runnable{
    override fun run() {
        when(mode){
            0 ->{
                val contentView = View.inflate(activity, R.layout.dialog_send_gift_success, null)
                activity.runOnUiThread(
                    TaskRunnable(17,activity,contentView)
                )
            }
            1 ->{
                activity.apply {
                    // liveChannelHelper must be non-null here. The held message is sent once and
                    // then cleared, so a later re-login does not resend it.
                    if (liveChannelHelper!!.isReLogin) {
                        liveChannelHelper!!.isReLogin = false
                        if (liveChannelHelper!!.msgEntity != null) {
                            liveChannelHelper!!.sendChannelMsg(liveChannelHelper!!.msgEntity!!)
                            liveChannelHelper!!.msgEntity = null
                        }
                    }
                }
            }
            2 ->{
                activity.fetchCallStatus()
            }
            3 ->{
                activity.apply {
                    pendingCount++
                    if (pendingCount >= 2) {
                        activity.stopPoll()
                        onCallConnected()
                    }
                }
            }
            else -> {
                Log.i(activity.className, "onRequestToken")
                val engine = activity.rtcEngine
                if (engine != null) {
                    engine.renewToken(activity.placeholderText)
                }
            }
        }
    }
}
