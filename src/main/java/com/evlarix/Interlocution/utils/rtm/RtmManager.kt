package com.evlarix.Interlocution.utils.rtm

import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.call.CallManager
import io.agora.rtc.RtcEngine
import io.agora.rtm.RtmChannelListener

/**
 * The RTM service's view of the app's RTM login. The client itself is made and logged in by
 * MyApplication (with the server's RTM token); the call manager and its event listener are
 * app.rtm.RtmManager's.
 */
class RtmManager private constructor() {

    /** Takes the call manager of the current client, if there is one. */
    fun initRtm() {
        app.rtm.RtmManager.getManager().initialize()
    }

    /** Registers the call event listener on the current client's call manager (initialize does both). */
    fun setListeners() {
        if (MyApplication.getInstance().rtmClient != null) app.rtm.RtmManager.getManager().initialize()
    }

    /** Asks the server for RTM credentials and logs the client in with them. */
    fun login() {
        MyApplication.getInstance().fetchRtmCredentials()
    }

    /** Logs in again when there is no client. */
    fun checkOnlineAndLogin() {
        if (MyApplication.getInstance().rtmClient == null) login()
    }

    // The older call screen's calls, on the call manager of the newer one (CallManager).
    fun queryPeerStatus(peerUid: String, onResult: (Int) -> Unit, onFail: (Int) -> Unit) =
        CallManager.getInstance().checkPeerStatus(peerUid, onResult, onFail)

    fun sendInvitation(peerUid: String, channel: String, content: String, onSuccess: () -> Unit, onFail: (Int) -> Unit) =
        CallManager.getInstance().sendInvitation(peerUid, channel, content, onSuccess, onFail)

    fun cancelInvitation(peerUid: String, channel: String, onSuccess: () -> Unit, onFail: (Int) -> Unit) =
        CallManager.getInstance().cancelInvitation(peerUid, channel, onSuccess, onFail)

    fun acceptInvitation(onSuccess: () -> Unit, onFail: (Int) -> Unit) =
        CallManager.getInstance().acceptInvitation(onSuccess, onFail)

    /** Refuses the invitation received. */
    fun executeCancel(onSuccess: () -> Unit, onFail: (Int) -> Unit) =
        CallManager.getInstance().refuseInvitation(onSuccess, onFail)

    fun joinChannel(channel: String, listener: RtmChannelListener, onSuccess: () -> Unit, onFail: (Int) -> Unit) =
        CallManager.getInstance().joinChannel(channel, listener, onSuccess, onFail)

    /** Hangs up: leaves the RTC channel, withdraws a pending invitation and leaves the RTM channel. */
    fun leaveCall(engine: RtcEngine?, onSuccess: () -> Unit, onFail: (Int) -> Unit) =
        CallManager.getInstance().leaveChannel(engine, onSuccess, onFail)

    /** Releases the RTM channel of the call (its join failed). */
    fun stopAll() = CallManager.getInstance().release()

    /** Releases the RTM channel and drops the screen's channel listener (the screen is gone). */
    fun releaseAll() {
        CallManager.getInstance().release()
        CallManager.getInstance().removeListeners()
    }

    /** Forgets the invitations of the call. */
    fun clearState() = CallManager.getInstance().resetCallState()

    /** The app's RTM client (null before its login). */
    fun getClient(): io.agora.rtm.RtmClient? = MyApplication.getInstance().rtmClient

    companion object {
        private val instance = RtmManager()

        @JvmStatic
        fun getInstance(): RtmManager = instance
    }
}
