package com.evlarix.Interlocution.api

import android.text.TextUtils
import com.evlarix.Interlocution.entity.AccompanyChatEntity
import com.evlarix.Interlocution.entity.DivinationEntity
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

/**
 * Only nickname is converted for display; the other fields are returned as stored.
 */
open class NeteaseUserResp : BirthdayResp {
    open var avatar: String? = null
        get() {return field}
    // Text is converted per the current display mode; the raw text is kept when conversion fails
    open var nickname: String? = null
        get() {
            // A null nickname reads as null; an empty one is returned unchanged. Conversion runs
            // on every access.
            val value: String = field ?: return null
            if (!TextUtils.isEmpty(value)) {
                val tc = AppUtils.isTraditionalChinese()
                val res: String = try {
                    if (tc) {
                        TextConverter2.convert(0, value) ?: value
                    } else {
                        TextConverter2.convert(1, value) ?: value
                    }
                } catch (e: Exception) {
                    value
                }
                return res
            } else {
                return value
            }
        }
    open var price: Double = 0.0
    open var uid: Int = 0
    open var uri: String? = null
    open var masterEntity: DivinationEntity? = null
    open var askerEntity: DivinationEntity? = null
    open var chatEntity: AccompanyChatEntity? = null
    open var status:Int = 0
    open var chat_switch:Int = 0
    open var chat_status:Int = 0
}
