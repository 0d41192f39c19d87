package com.evlarix.Interlocution.entity

/**
 * The call that VoiceService holds: its channel, the RTC token of this side, the peer's uid and the
 * kind of call (1 video, else voice).
 */
class CallInfo {
    var channel: String = ""
    var token: String? = null
    var peerId: String = ""
    var type: Int = 0
}
