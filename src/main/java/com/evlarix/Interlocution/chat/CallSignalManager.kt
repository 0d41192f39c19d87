package com.evlarix.Interlocution.chat

import android.os.Handler
import android.os.Looper
import com.evlarix.Interlocution.utils.call.CallManager

/**
 * The call's signalling: the RTM channel the service listens on, and the wait for the call to
 * connect, which ends the call after NO_ANSWER_MS unless it connects (reset) or the service stops.
 */
class CallSignalManager(service: VoiceService) : VoiceManagerBase(service) {
    private val handler = Handler(Looper.getMainLooper())
    private val noAnswer = Runnable {
        service.showToast("对方未接听")
        service.endCall(javaClass.simpleName)
    }

    fun start() {
        handler.postDelayed(noAnswer, NO_ANSWER_MS)
    }

    fun reset() {
        handler.removeCallbacks(noAnswer)
    }

    fun stop() {
        handler.removeCallbacks(noAnswer)
        CallManager.getInstance().release()
    }

    fun join(channelId: String) {
        CallManager.getInstance().joinChannel(channelId, service, {}, { CallManager.getInstance().reconnect() })
    }

    companion object {
        const val NO_ANSWER_MS = 40_000L
    }
}
