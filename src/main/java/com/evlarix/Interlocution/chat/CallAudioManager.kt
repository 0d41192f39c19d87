package com.evlarix.Interlocution.chat

import com.evlarix.Interlocution.utils.AppPrefs

/**
 * The call's audio on the RTC engine: joining the channel with this side's token, then sending the
 * microphone once the call is answered. isMemberPresent says whether this user is in the call's RTM
 * channel.
 */
class CallAudioManager(service: VoiceService) : VoiceManagerBase(service) {
    var isMemberPresent = false

    fun login(token: String) {
        val ret = service.rtcEngine?.joinChannel(token, service.callInfo.channel, "", AppPrefs.getUid()) ?: -1
        if (ret != 0) {
            service.showToast("网络不好，连麦失败，请重试")
            service.endCall(javaClass.simpleName)
        }
    }

    fun start() {
        service.rtcEngine?.muteLocalAudioStream(false)
    }

    fun onVideoConnected() {
        service.rtcEngine?.enableVideo()
    }

    fun release() {
        isMemberPresent = false
    }
}
