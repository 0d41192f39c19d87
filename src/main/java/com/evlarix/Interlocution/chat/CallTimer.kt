package com.evlarix.Interlocution.chat

import android.os.Handler
import android.os.Looper

/** Counts the seconds of the connected call, once a second, into the service's statusLiveData. */
class CallTimer(service: VoiceService) : VoiceManagerBase(service) {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            if (service.isInCall()) service.statusLiveData.value = (service.statusLiveData.value ?: 0) + 1
            handler.postDelayed(this, 1000)
        }
    }

    fun start() {
        handler.postDelayed(tick, 1000)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }
}
