/*
 * Holds a follower record, or a page of them, with BirthdayResp as its supertype. nickname, era
 * and astro_name convert through TextConverter2 on every read, while the other fields are plain
 * storage.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.api.BirthdayResp
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

class FollowerEntity : BirthdayResp {

    /**
     * Nested entries of this same type; it starts as an empty list, not null.
     */
    var items = arrayListOf<FollowerEntity>()
    var count:Int=0
    var followercnt:Int=0
    /**
     * The JvmName annotations fix the Java accessor names as getIs_follow and setIs_follow.
     */
    @get:JvmName("getIs_follow") @set:JvmName("setIs_follow") var is_follow:Int = 0
    /**
     * Null or empty reads as "". Otherwise mode 0 is used when isTraditionalChinese() is true and
     * mode 1 when false. If the converter returns null or throws, the raw text is returned.
     */
    var nickname:String?=null
        get() {
            if (TextUtils.isEmpty(field)) {
                return ""
            }
            val isTrad = AppUtils.isTraditionalChinese()
            try {
                val res: String? =
                    if (isTrad)
                        TextConverter2.convert(0, field)
                    else
                        TextConverter2.convert(1, field)
                return res ?: field
            } catch (e: Exception) {
            }
            return field
        }
    /**
     * Same conversion as nickname.
     */
    var era:String?=null
        get() {
            if (TextUtils.isEmpty(field)) {
                return ""
            }
            val isTrad = AppUtils.isTraditionalChinese()
            try {
                val res: String? =
                    if (isTrad)
                        TextConverter2.convert(0, field)
                    else
                        TextConverter2.convert(1, field)
                return res ?: field
            } catch (e: Exception) {
            }
            return field
        }
    /**
     * Same conversion as nickname.
     */
    var astro_name:String?=null
    get() {
        if (TextUtils.isEmpty(field)) {
            return ""
        }
        val isTrad = AppUtils.isTraditionalChinese()
        try {
            val res: String? =
                if (isTrad)
                    TextConverter2.convert(0, field)
                else
                    TextConverter2.convert(1, field)
            return res ?: field
        } catch (e: Exception) {
        }
        return field
    }
    var id: Int = 0
    var gander:Int=0
    var avatar:String? = null
}
