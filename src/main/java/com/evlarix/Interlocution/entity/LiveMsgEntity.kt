/*
 * Holds one live-room chat or event message: the sender, the media, connection and timing fields,
 * and an optional gift. The `text` and `name` getters convert the stored string on every read,
 * choosing the conversion mode from `AppUtils.isTraditionalChinese()`. `hasGift` decides whether
 * the attached `Gift` carries anything.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.api.BirthdayResp
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

class LiveMsgEntity :
    BirthdayResp {
    /**
     * The codes are plain Ints, so the fields they label can hold any value, not only the ones
     * listed here.
     */
    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMG = 1
        const val TYPE_STAR = 2
        const val TYPE_FOLLOW = 3
        const val TYPE_BG = 4
        const val TYPE_NOTICE = 5  // 通知
        const val TYPE_LMSTART = 6  // 连麦开始
        const val TYPE_LMEND = 7   //连麦结束
        const val TYPE_LIVE_FINISH = 8 // 直播间关闭
        const val TYPE_LIVE_ENTER = 9 // 用户进入房间
        const val TYPE_LIVE_VIEWERS = 10 //观众列表更新
        const val TYPE_LIVE_BAN = 11 // 禁言
        const val TYPE_LIVE_LIMIT = 12 //限流
        const val TYPE_LIVE_BAN_DELETE = 13 //恢复发言
        const val TYPE_LIVE_GIVE_FREE_TIME = 14 //赠送免费时长
        const val TYPE_LIVE_ERROR_IN = 15
        const val TYPE_LIVE_GIFT = 16
        const val TYPE_LIVE_RE_ENTER = 17 //申请重新进入房间
        const val TYPE_LIVE_QUEUE_UPDATE = 18 //连麦排队更新
        const val TYPE_LIVE_CHATING = 19
        const val TYPE_LIVE_ROLE_CHANGE_NOTIFY = 20 //角色处理
        const val TYPE_LIVE_CONNECTING = 21 //连麦处理
        const val TYPE_LIVE_DISCONNECT = 22 //挂断处理

        const val IDENTIFIER_AUDIENCE = 0 // 观众
        const val IDENTIFIER_BROADCASTER = 1 //主播
        const val IDENTIFIER_LMAUDIENCE = 2 // 连麦观众
        const val IDENTIFIER_POLICE = 3 //警察
    }

    var identifier: Int = 0

    // Returned converted for the current text mode; empty when unset
    var text: String? = null
        get() {
            // A null field is treated as empty, so this getter never returns null even though the
            // type is `String?`.
            var value = field ?: ""
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            // The mode is read on each access, so the same stored text can come back differently
            // after the setting changes.
            val primary = AppUtils.isTraditionalChinese()
            try {
                // Mode 0 is used when traditional Chinese is active, otherwise mode 1; a null
                // result or any exception leaves the stored value returned unchanged.
                val converted = TextConverter2.convert(if (primary) 0 else 1, value)
                if (converted != null) {
                    value = converted
                }
            } catch (e: Exception) {
            }
            return value
        }
    var imgUrl: String = ""

    // Returned converted for the current text mode; empty when unset
    var name: String? = null
        get() {
            // Same logic as the `text` getter, so a change to one usually belongs in both.
            var value = field ?: ""
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            val primary = AppUtils.isTraditionalChinese()
            try {
                val converted = TextConverter2.convert(if (primary) 0 else 1, value)
                if (converted != null) {
                    value = converted
                }
            } catch (e: Exception) {
            }
            return value
        }
    var avatar: String? = null
    var uid: Int = 0
    var rtmUid: Int = 0
    var lmId: Int = 0
    var duration: Int = 0
    var lvImageUrl: String = ""
    var userInfo: LiveUserInfo? = null
    var type: Int = 0
    var audience: ArrayList<LiveViewerEntity> = arrayListOf()

    /**
     * Defaults to the creation time in milliseconds as a string, so two messages built in the same
     * millisecond share an id unless it is overwritten.
     */
    var msgID: String = "" + System.currentTimeMillis()
    var region: Int = 3

    var lmChannel: String? = null
    var lmAvatar: String? = null
    var lmStatus: Int = 0
    var sendTime: Int = 0
    var gift: Gift? = null
    var targetUid: Int = 0

    var liveLMFreeTime: Int = 0
    var liveLMDuartionTime: Int = 0


    /**
     * True only when a gift exists and has a non-empty `giftUrl`, a non-empty `svgUrl` or a
     * nonzero `giftCnt`; e.g. empty URLs with `giftCnt` 2 gives true, and empty URLs with 0 gives
     * false.
     */
    fun hasGift(): Boolean {
        return !(gift == null || (gift != null && TextUtils.isEmpty(gift!!.giftUrl) && TextUtils.isEmpty(
            gift!!.svgUrl
        ) && gift!!.giftCnt == 0))

    }

    /**
     * All fields default to empty or zero, which `hasGift` reads as no gift.
     */
    class Gift {

        var giftUrl: String = ""
        var svgUrl: String = ""
        var giftName: String = ""
        var giftCnt: Int = 0

    }

}
