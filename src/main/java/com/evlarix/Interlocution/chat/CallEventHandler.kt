package com.evlarix.Interlocution.chat

import io.agora.rtc.IRtcEngineEventHandler

/**
 * The service's RTC events: each join (this side's and the peer's) raises callState by one, so 2
 * means connected; the peer's leaving ends the call; an engine error ends it too.
 */
class CallEventHandler(private val service: VoiceService) : IRtcEngineEventHandler() {
    private fun joined() = service.postToMainThread {
        service.callState.value = (service.callState.value ?: 0) + 1
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) = joined()

    override fun onUserJoined(uid: Int, elapsed: Int) = joined()

    override fun onUserOffline(uid: Int, reason: Int) {
        service.postToMainThread { service.onUserOffline(uid, reason) }
    }

    override fun onError(err: Int) {
        service.postToMainThread {
            service.showToast("网络不好，连麦失败，请重试")
            service.endCall(javaClass.simpleName)
        }
    }
}
