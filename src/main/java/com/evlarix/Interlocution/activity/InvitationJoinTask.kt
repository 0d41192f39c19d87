/*
 * Runs against a VoiceActivity for a call invitation, in one of two modes fixed by the order of
 * the constructor arguments. Mode 1 joins the invitation's channel: it clears pending handler
 * work, checks the engine, the token and the channel name, joins the RTC channel, and only after
 * that succeeds joins the RTM channel through CallManager. Mode 0 handles a failed invitation: it
 * leaves the channel, reports the end with the invitation's error code and finishes the call. In
 * both modes nothing happens once the activity is finishing.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.utils.call.CallInvite
import com.evlarix.Interlocution.utils.call.CallManager

class InvitationJoinTask : Runnable {
    // 0: invitation failed, 1: join the invitation's channel
    val mode: Int
    val activity: VoiceActivity
    val invitation: CallInvite?

    constructor(activity: VoiceActivity, invitation: CallInvite?) {
        // Passing the activity first and the invitation second selects mode 1, the join path.
        mode = 1
        this.activity = activity
        this.invitation = invitation
    }

    override fun run() {
        when (mode) {
            0 -> {
                if (invitation != null && !activity.isFinishing) {
                    CallManager.getInstance().leaveChannel(
                        activity.rtcEngine,
                        VoiceActivityShowCall.INSTANCE as () -> Unit,
                        VoiceActivityValueCall.INSTANCE as (Int) -> Unit
                    )
                    // The reason is the error code joined to a fixed suffix; for example, code 17
                    // gives "17|InvitationFailure".
                    val reason = "" + invitation.errorCode + "|InvitationFailure"
                    val rlCalling = activity.rlCalling
                    // If the calling layout is visible, the call is hung up with code 5; otherwise
                    // the end is reported with code 9. finishCall runs in both cases.
                    if (rlCalling.visibility == View.VISIBLE) {
                        activity.hangUp(5, reason)
                    } else {
                        activity.notifyEnd(9, reason)
                    }
                    activity.finishCall()
                }
            }
            else -> {
                if (activity.isFinishing) {
                    return
                }

                if (invitation == null) {
                    activity.showMessage("接通出现异常，请反馈给我们")
                    activity.finishCall()
                    return
                }

                // channelName is set from the invitation before the check below, so a null or
                // empty channel there ends the call.
                activity.channelName = invitation.channel

                try {
                    // Clears every pending callback and message on handler (the 40 s no-answer timeout too). An exception here
                    // is only logged, and the join continues.
                    activity.handler.removeCallbacksAndMessages(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val className = activity.tag
                LogUtil.d(className, "加入频道")

                // The activity's token is passed as the RTC join token, together with the current
                // account's uid.
                val accid = activity.token
                val uid = MyApplication.getInstance().accountInfo.uid

                if (activity.rtcEngine == null || TextUtils.isEmpty(accid) || TextUtils.isEmpty(activity.channelName)) {
                    activity.showMessage("语音异常，请重试")
                    activity.finishCall()
                    return
                }

                val joinResult = activity.rtcEngine?.joinChannel(accid, activity.channelName, "Extra Optional Data", uid)
                Log.i(className, "joinChannel enter ret :$joinResult")

                // A null or non-zero result shows an error and finishes the call. It then
                // returns, so the RTM channel join below does not run.
                if (joinResult == null || joinResult != 0) {
                    activity.showMessage("网络不好，语音失败，请重试")
                    activity.finishCall()
                    return
                }

                val rtmManager = CallManager.getInstance()
                val channelName = activity.channelName
                val callback1 = VoiceStartCallback(activity, 0) as () -> Unit
                val callback2 = VoiceActivityCallback(activity, 1) as (Int) -> Unit
                rtmManager.joinChannel(channelName, activity.rtmListener, callback1, callback2)
            }
        }
    }

    /**
     * Passing the invitation first and the activity second selects mode 0, the failure path.
     */
    constructor(invitation: CallInvite?, activity: VoiceActivity) {
        mode = 0
        this.invitation = invitation
        this.activity = activity
    }
}
