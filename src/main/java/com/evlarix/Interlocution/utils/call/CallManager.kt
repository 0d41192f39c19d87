package com.evlarix.Interlocution.utils.call

import android.content.Intent
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.activity.VoiceActivity
import com.evlarix.Interlocution.utils.LiveEventBusHelper
import io.agora.rtc.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmCallManager
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import org.json.JSONException
import org.json.JSONObject

/**
 * Voice-call signalling over the RTM client of MyApplication: the invitation sent to the peer or
 * received from them, the RTM channel of the call, and the peer's online status. Invitation events
 * go to the voice screen over the event bus as CallInvite (keys "onLocalInvitationAccepted",
 * "onLocalInvitationRefused", "onRemoteInvitationCanceledObserver", "InvitationFailure"). Failures
 * of a request reach its caller as a code: the RTM error code, or -1001 when there is no RTM client,
 * -1002 when there is no invitation or channel to act on.
 */
class CallManager private constructor() : RtmCallEventListener {

    companion object {
        private val instance = CallManager()

        @JvmStatic
        fun getInstance(): CallManager = instance
    }

    private var callManager: RtmCallManager? = null
    private var localInvitation: LocalInvitation? = null
    private var remoteInvitation: RemoteInvitation? = null
    private var channel: RtmChannel? = null
    private var channelName: String? = null
    private var channelListener: RtmChannelListener? = null

    /** The channels of the calls made or received since the last login switch. */
    private val callRecords = ArrayList<String>()

    private fun manager(): RtmCallManager? {
        if (callManager == null) {
            callManager = MyApplication.getInstance().rtmClient?.rtmCallManager
            callManager?.setEventListener(this)
        }
        return callManager
    }

    private fun callback(onSuccess: () -> Unit, onFail: (Int) -> Unit) = object : ResultCallback<Void> {
        override fun onSuccess(v: Void?) = onSuccess()
        override fun onFailure(errorInfo: ErrorInfo?) = onFail(errorInfo?.errorCode ?: -1)
    }

    /** The RTM login is (re)connected: the call manager is taken again from the new session. */
    fun onRtmConnected() {
        callManager = null
        manager()
    }

    /** The RTM session a call needs: onSuccess when the client is logged in, else -1001. */
    fun login(onSuccess: () -> Unit, onFail: (Int) -> Unit) {
        if (MyApplication.getInstance().rtmClient == null) onFail(-1001) else onSuccess()
    }

    /** Takes the call manager of the current session again, with this as its event listener. */
    fun listen(onSuccess: () -> Unit, onFail: (Int) -> Unit) {
        callManager = null
        if (manager() == null) onFail(-1001) else onSuccess()
    }

    /** Asks whether the peer is online: onResult gets 0 when online, 2 when offline. */
    fun checkPeerStatus(peerUid: String, onResult: (Int) -> Unit, onFail: (Int) -> Unit) {
        val client = MyApplication.getInstance().rtmClient ?: return onFail(-1001)
        client.queryPeersOnlineStatus(setOf(peerUid), object : ResultCallback<Map<String, Boolean>> {
            override fun onSuccess(status: Map<String, Boolean>?) = onResult(if (status?.get(peerUid) == true) 0 else 2)
            override fun onFailure(errorInfo: ErrorInfo?) = onFail(errorInfo?.errorCode ?: -1)
        })
    }

    /** Invites the peer into the channel, with the caller's details as content. */
    fun sendInvitation(peerUid: String, channel: String, content: String, onSuccess: () -> Unit, onFail: (Int) -> Unit) {
        val manager = manager() ?: return onFail(-1001)
        val invitation = manager.createLocalInvitation(peerUid)
        invitation.channelId = channel
        invitation.content = content
        localInvitation = invitation
        callRecords.add(channel)
        manager.sendLocalInvitation(invitation, callback(onSuccess, onFail))
    }

    /** Withdraws the invitation sent to the peer for that channel. */
    fun cancelInvitation(peerUid: String, channel: String, onSuccess: () -> Unit, onFail: (Int) -> Unit) {
        val invitation = localInvitation
        if (invitation == null || invitation.calleeId != peerUid || invitation.channelId != channel) return onFail(-1002)
        val manager = manager() ?: return onFail(-1001)
        localInvitation = null
        manager.cancelLocalInvitation(invitation, callback(onSuccess, onFail))
    }

    /** Accepts the invitation received. */
    fun acceptInvitation(onSuccess: () -> Unit, onFail: (Int) -> Unit) {
        val invitation = remoteInvitation ?: return onFail(-1002)
        val manager = manager() ?: return onFail(-1001)
        manager.acceptRemoteInvitation(invitation, callback(onSuccess, onFail))
    }

    /** Refuses the invitation received; it is dropped either way. */
    fun refuseInvitation(onSuccess: () -> Unit, onFail: (Int) -> Unit) {
        val invitation = remoteInvitation ?: return onFail(-1002)
        val manager = manager() ?: return onFail(-1001)
        remoteInvitation = null
        manager.refuseRemoteInvitation(invitation, callback(onSuccess, onFail))
    }

    /** Joins the RTM channel of the call; its members' events go to listener. */
    fun joinChannel(channelName: String, listener: RtmChannelListener, onSuccess: () -> Unit, onFail: (Int) -> Unit) {
        val client = MyApplication.getInstance().rtmClient ?: return onFail(-1001)
        val joined = client.createChannel(channelName, listener) ?: return onFail(-1002)
        channel = joined
        this.channelName = channelName
        channelListener = listener
        joined.join(callback(onSuccess, onFail))
    }

    /** Joins the last channel again, after its join failed. */
    fun reconnect() {
        val name = channelName ?: return
        val listener = channelListener ?: return
        channel?.release()
        joinChannel(name, listener, {}, {})
    }

    /** Hangs up: leaves the RTC channel, withdraws a pending invitation and leaves the RTM channel. */
    fun leaveChannel(engine: RtcEngine?, onSuccess: () -> Unit, onFail: (Int) -> Unit) {
        engine?.leaveChannel()
        localInvitation?.let { invitation ->
            localInvitation = null
            manager()?.cancelLocalInvitation(invitation, callback({}, {}))
        }
        val joined = channel ?: return onSuccess()
        joined.leave(callback(onSuccess, onFail))
    }

    /** Releases the RTM channel of the call. */
    fun release() {
        channel?.release()
        channel = null
        channelName = null
    }

    /** Drops the channel listener of the screen that leaves. */
    fun removeListeners() {
        channelListener = null
    }

    /** Forgets the invitations of the current call. */
    fun resetCallState() {
        localInvitation = null
        remoteInvitation = null
    }

    fun clearCallRecords() {
        callRecords.clear()
    }

    /** Releases everything bound to the RTM session, which a login switch ends. */
    fun releaseCallResources() {
        release()
        removeListeners()
        callManager?.setEventListener(null)
        callManager = null
    }

    private fun post(key: String, channel: String?, code: Int) =
        LiveEventBusHelper.postCallInvite(key, CallInvite(channel, code))

    override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {}

    override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) =
        post("onLocalInvitationAccepted", invitation?.channelId, 0)

    override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {
        localInvitation = null
        post("onLocalInvitationRefused", invitation?.channelId, 0)
    }

    override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {}

    override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {
        if (errorCode == 0) return
        localInvitation = null
        post("InvitationFailure", invitation?.channelId, errorCode)
    }

    override fun onRemoteInvitationReceived(invitation: RemoteInvitation?) {
        remoteInvitation = invitation
        invitation?.channelId?.let { callRecords.add(it) }
        invitation?.let { ring(it) }
    }

    /**
     * An invitation received rings: the call screen opens on its answer/refuse panel (calltype 0),
     * with the caller's details that the caller's invitation content carries (VoiceActivity.startInvite
     * writes avatar, toToken, nickname, postId).
     */
    private fun ring(invitation: RemoteInvitation) {
        val content = try {
            JSONObject(invitation.content ?: "")
        } catch (e: JSONException) {
            JSONObject()
        }
        val app = MyApplication.getInstance()
        val intent = Intent(app, VoiceActivity::class.java)
            .putExtra("calltype", 0)
            .putExtra("account", invitation.callerId)
            .putExtra("channelName", invitation.channelId)
            .putExtra("toToken", content.optString("toToken"))
            .putExtra("avatar", content.optString("avatar"))
            .putExtra("name", content.optString("nickname"))
            .putExtra("postId", content.optString("postId"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
    }

    override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {}

    override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
        remoteInvitation = null
    }

    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
        remoteInvitation = null
        post("onRemoteInvitationCanceledObserver", invitation?.channelId, 0)
    }

    override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {
        if (errorCode == 0) return
        remoteInvitation = null
        post("InvitationFailure", invitation?.channelId, errorCode)
    }
}
