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
    // the older call screen's details of the call
    var name: String? = null
    var avatar: String? = null
    var postId: String? = null
    var price: Double = 0.0
    var level: Int = 0
    var consumptionImg: String? = null

    fun setUid(uid: String) {
        peerId = uid
    }

    fun setCallType(callType: Int) {
        type = callType
    }
}
