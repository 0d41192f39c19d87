/*
 * Receives Agora RTC engine events for a LiveChannelFragment. Most of them are forwarded to the
 * fragment's UI thread through postToUi, either as lambdas or as LiveEventRunnable,
 * LiveErrorRunnable and LiveRenderTask objects. Joins and rejoins are announced to the room as
 * LiveMsgEntity messages of type 9 and 17, carrying the current user's nickname, rtmUid and
 * avatar. Local audio failures can end the live through closeLive.
 */
package com.evlarix.Interlocution.fragment

import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.utils.PrefsManager
import io.agora.rtc.IRtcEngineEventHandler

class LiveRtcEventHandler(val other: LiveChannelFragment) : IRtcEngineEventHandler() {
    // Override target(s): [onError, onJoinChannelSuccess, onRejoinChannelSuccess, onClientRoleChanged, onLocalAudioStateChanged, onUserOffline, onConnectionLost, onRemoteVideoStateChanged]
    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        super.onClientRoleChanged(oldRole, newRole); other.postToUi(LiveEventRunnable(oldRole, other, newRole, 0))
    }
    override fun onConnectionLost() {
        // A lost connection is told to the user and handled as the own uid leaving, which ends the live.
        super.onConnectionLost(); other.postToUi(Runnable { other.channelHelper?.Tips("网络连接失败，请检查网络设置"); other.onUserLeft(PrefsManager.getRtmUid()) })
    }
    override fun onError(err: Int) {
        super.onError(err); other.postToUi(LiveErrorRunnable(other, err))
    }
    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        // The room is told of the join; an audience member (role other than 1) announces itself with a
        // type 9 message whose target is the uid the channel assigned.
        super.onJoinChannelSuccess(channel, uid, elapsed); other.postToUi(Runnable {
            other.liveActionApi?.onJoinChannelSuccess(channel, uid)
            // Role 1 stops after notifying liveActionApi, so it sends no join message.
            if (other.preEntity?.role == 1) return@Runnable
            val msg = LiveMsgEntity(); msg.type = 9; msg.name = other.currentUser?.nickname ?: ""; msg.uid = other.currentUser?.rtmUid ?: 0; msg.targetUid = uid; msg.avatar = other.currentUser?.avatar ?: ""; other.attachUserInfo(msg); other.channelHelper?.sendChannelMsg(msg)
        })
    }
    override fun onLocalAudioStateChanged(state: Int, error: Int) {
        // This is not posted through postToUi, so Tips and closeLive run on the engine's callback
        // thread. Only state 3 acts. Errors 1, 4 and 5 show the generic audio tip and error 2
        // shows the permission tip. Any error other than 0, 3 and 8 closes the live, with the code
        // in the reason; for example, error 2 gives "onLocalAudioStateChanged_2".
        LogUtil.i(other.logTag, "onLocalAudioStateChanged:$state|error:$error"); if (state == 3) { when (error) { 4, 5, 1 -> (other.channelHelper)?.Tips(other.getString(R.string.local_audio_error)); 2 -> (other.channelHelper)?.Tips(other.getString(R.string.please_enable_voice_access)) }; if (error != 0 && error != 3 && error != 8) other.closeLive("onLocalAudioStateChanged_$error") }
    }
    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onRejoinChannelSuccess(channel, uid, elapsed); LogUtil.e(other.logTag, "onRejoinChannelSuccess")
        // Unlike a join, the rejoin message is sent at once rather than through postToUi, and it
        // is sent for every role, role 1 included.
        val msg = LiveMsgEntity(); msg.type = 17; msg.name = other.currentUser?.nickname ?: ""; msg.uid = other.currentUser?.rtmUid ?: 0; msg.targetUid = uid; msg.avatar = other.currentUser?.avatar ?: ""; other.attachUserInfo(msg); other.channelHelper?.sendChannelMsg(msg)
    }
    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        if (state == 1) { other.postToUi(LiveRenderTask(other, uid, 1)) }
    }
    override fun onUserOffline(uid: Int, reason: Int) {
        // super still runs for reason 2; only the queued LiveErrorRunnable is skipped.
        super.onUserOffline(uid, reason); if (reason == 2) return; other.postToUi(LiveErrorRunnable(other, uid, reason))
    }
}
