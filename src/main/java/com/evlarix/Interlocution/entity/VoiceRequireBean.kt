/*
 * Mutable bean implementing BirthdayResp that carries a call peer's identifiers, channel name,
 * call type and price.
 */
package com.evlarix.Interlocution.entity

import com.evlarix.Interlocution.api.BirthdayResp

class VoiceRequireBean : BirthdayResp {
    var all_consumption_img: String? = null
    var avatar: String? = null
    var hisUid: String = ""
    var toToken: String? = null
    var channelName: String = ""
    var postId: String = ""
    var call_type: Int = 0
    var hisRtmUid: String = ""
    var user_consumption_level: Int = 0
    var name: String? = null
    var price: Double = 0.0
    /**
     * Every new instance starts with r set to "voice" until reassigned.
     */
    var r: String = "voice"

}
