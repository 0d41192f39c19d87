/*
 * Serializable pair of a gift and its live user info, both starting as fresh empty instances.
 */
package com.evlarix.Interlocution.mvp.liveGift.Model

import com.evlarix.Interlocution.api.BirthdayResp
import com.evlarix.Interlocution.api.LiveUserResp

import java.io.Serializable

class GiftQueueItemBean : BirthdayResp, Serializable {
    var liveGiftBean = LiveGiftBean()
    var liveUserInfo = LiveUserResp()
}
