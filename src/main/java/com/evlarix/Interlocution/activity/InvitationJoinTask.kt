package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.rtm.InvitationBean
import app.rtm.RtmManager

/**
 * The constructor argument order selects the mode: (activity, invitation) joins the channel, while
 * (invitation, activity) handles a failed invitation.
 */
class InvitationJoinTask : Runnable {
    // 0: invitation failed, 1: join the invitation's channel
    val mode: Int
    val activity: VoiceActivity
    val invitation: InvitationBean?

    constructor(activity: VoiceActivity, invitation: InvitationBean?) {
        mode = 1
        this.activity = activity
        this.invitation = invitation
    }

    override fun run() {
        when (mode) {
            0 -> {
                if (invitation != null && !activity.isFinishing) {
                    // The RTC channel is left before the failure is reported.
                    RtmManager.getInstance().leaveChannel(
                        activity.rtcEngine,
                        androidx.sqlite.db.framework.c_2(4),
                        ChannelLeaveCallback(1)
                    )
                    val reason = android.support.v4.media.c_2.g(invitation.errCode, "|InvitationFailure")
                    val rlCalling = activity.binding.rlCalling
                    // The failure is reported as a calling failure while rlCalling is visible,
                    // otherwise as an invite failure.
                    if (rlCalling.visibility == View.VISIBLE) {
                        activity.reportCallingFailure(5, reason)
                    } else {
                        activity.reportInviteFailure(9, reason)
                    }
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

                activity.channelName = invitation.channelId

                try {
                    // Clears every pending callback and message on mainHandler. An exception here
                    // is only logged, and the join continues.
                    activity.mainHandler.removeCallbacksAndMessages(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val className = activity.className
                LogUtil.d(className, "加入频道")

                val accid = activity.placeholderText
                val uid = UserPrefs.getRtmUid()

                // A null engine, empty accid or empty channel name ends the call before
                // joinChannel is attempted.
                if (activity.rtcEngine == null || TextUtils.isEmpty(accid) || TextUtils.isEmpty(activity.channelName)) {
                    activity.showMessage("语音异常，请重试")
                    activity.finishCall()
                    return
                }

                val joinResult = activity.rtcEngine?.joinChannel(accid, activity.channelName, "Extra Optional Data", uid)
                Log.i(className, "joinChannel enter ret :$joinResult")

                // A null or non-zero result shows an error and finishes the call. There is no
                // return, so the RTM channel join below still runs.
                if (joinResult == null || joinResult != 0) {
                    activity.showMessage("网络不好，语音失败，请重试")
                    activity.finishCall()
                }

                val rtmManager = RtmManager.getInstance()
                val channelName = activity.channelName
                val callback1 = VoiceStartCallback(activity, 0)
                val callback2 = VoiceActivityCallback(activity, 1)
                rtmManager.joinChannel(channelName, activity.channelListener, callback1, callback2)
            }
        }
    }

    constructor(invitation: InvitationBean?, activity: VoiceActivity) {
        mode = 0
        this.invitation = invitation
        this.activity = activity
    }
}
