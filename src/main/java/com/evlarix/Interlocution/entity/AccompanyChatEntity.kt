/*
 * Holds one user profile record as a BirthdayResp, with numeric fields stored as given and text
 * fields localised through TextConverter2. nickname, introduce, era and astroName keep their raw
 * text in the backing field and convert it on every read, so each read follows the current
 * AppUtils.isTraditionalChinese() value. tags are converted once, when assigned, so they keep the
 * form chosen at that moment even if the setting changes later.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.api.BirthdayResp
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import java.util.ArrayList

class AccompanyChatEntity : BirthdayResp {

    var uid: Int = 0
    var uri: String? = null
    var avatar: String? = null
    /**
     * Getter: null or empty gives "", otherwise TextConverter2.convert runs with mode 0 when
     * AppUtils.isTraditionalChinese() is true and mode 1 otherwise; a null result returns the
     * stored text, and a thrown exception leaves result holding it too, so the caller never sees
     * null or an exception. introduce, era and astroName repeat this exact pattern.
     */
    var nickname:String = ""
        get() {
            if (TextUtils.isEmpty(field))
                return ""
            var result = field
            val isTraditional = AppUtils.isTraditionalChinese()
            try {
                result = if (isTraditional) {
                    TextConverter2.convert(0, result) ?: return field
                } else {
                    TextConverter2.convert(1, result) ?: return field
                }
            } catch (e: Exception) {
            }

            return result
        }
    var gender: Int = 0

    var introduce = ""
        get() {
            if (TextUtils.isEmpty(field))
            return ""
            var result = field
            val isTraditional = AppUtils.isTraditionalChinese()
            try {
                result = if (isTraditional) {
                    TextConverter2.convert(0, result) ?: return field
                } else {
                    TextConverter2.convert(1, result) ?: return field
                }
            } catch (e: Exception) {
            }

            return result
        }
    var ascription: Int = 0
    /**
     * The setter fills a fresh list rather than keeping the caller's, so later changes to the
     * passed list do not reach this field; the initial empty list never goes through the setter.
     */
    var tags = ArrayList<String>()
        set(value) {
            field = ArrayList()
            for (i in 0 until value.size){
                var tag = value[i]
                // Null or empty entries are kept as "" instead of being dropped, so the output has
                // as many entries as the input and positions line up, e.g. three tags with an
                // empty middle one give three entries.
                if (TextUtils.isEmpty(tag))
                    tag = ""
                var result = tag

                if (!TextUtils.isEmpty(tag)) {
                    val isTraditional = AppUtils.isTraditionalChinese()
                    // A failing conversion is caught per tag, so that tag keeps its raw text and
                    // the rest of the list is still processed.
                    try {
                        result = if (isTraditional) {
                            TextConverter2.convert(0, result) ?: tag
                        } else {
                            TextConverter2.convert(1, result) ?: tag
                        }
                    } catch (e: Exception) {
                    }
                }
                field.add(result)
            }
        }

    var era: String =""
        get() {
            if (TextUtils.isEmpty(field))
                return ""
            var result = field
            val isTraditional = AppUtils.isTraditionalChinese()
            try {
                result = if (isTraditional) {
                    TextConverter2.convert(0, result) ?: return field
                } else {
                    TextConverter2.convert(1, result) ?: return field
                }
            } catch (e: Exception) {
            }

            return result
        }

    var astroName = ""
        get() {
            if (TextUtils.isEmpty(field))
                return ""
            var result = field
            val isTraditional = AppUtils.isTraditionalChinese()
            try {
                result = if (isTraditional) {
                    TextConverter2.convert(0, result) ?: return field
                } else {
                    TextConverter2.convert(1, result) ?: return field
                }
            } catch (e: Exception) {
            }

            return result
        }
    var price: Double = 0.0
    /** How many users follow this one (the home cards show it). */
    var follower_cnt: Int = 0
    /**
     * Pins the Java-visible accessor names to getIs_follow and setIs_follow.
     */
    @get:JvmName("getIs_follow") @set:JvmName("setIs_follow")
    var is_follow: Int = 0
    /**
     * Java code reads this flag through isOpenChat(); only the getter name is changed.
     */
    @get:JvmName("isOpenChat")
    var openChat: Boolean = false
    var audioEntity: CommentAudioEntity? = null//语音签名

    //守护牌列表
    var masterList = ArrayList<MasterEntity>()

}
