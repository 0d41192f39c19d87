package com.evlarix.Interlocution.chat

import io.agora.rtc.IRtcEngineEventHandler

/** The one RTC event handler given to the engine: hands each event on to its listeners. */
class RtcEventHandler private constructor() : IRtcEngineEventHandler() {
    val listeners = ArrayList<IRtcEngineEventHandler>()

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        listeners.toList().forEach { it.onJoinChannelSuccess(channel, uid, elapsed) }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        listeners.toList().forEach { it.onUserJoined(uid, elapsed) }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        listeners.toList().forEach { it.onUserOffline(uid, reason) }
    }

    override fun onError(err: Int) {
        listeners.toList().forEach { it.onError(err) }
    }

    companion object {
        private val instance = RtcEventHandler()

        @JvmStatic
        fun get() = instance
    }
}
