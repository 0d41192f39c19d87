/*
 * Holds rating data as a Serializable BirthdayResp: a good count, a ratio, a chat time, one
 * AllMark summary and an optional list of Marks entries. Each text field stores raw text and
 * converts it through TextConverter2 on every read, with mode 0 or 1 taken from
 * AppUtils.isTraditionalChinese(). Marks.keywords instead converts once, in its setter. A
 * conversion that returns null or throws leaves the raw text in place, so reads never fail on
 * text.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.api.BirthdayResp
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import java.io.Serializable
import java.util.ArrayList

class ChatMarkEntity : Serializable, BirthdayResp {

    var good_count: Int = 0
    /**
     * ratio is a String and is converted like any other text; it returns "" when empty and the raw
     * value if conversion fails.
     */
    var ratio: String =""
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

    var chat_time: Int = 0
    var all_mark: AllMark? = null
    /**
     * Stays null until assigned; no empty default is provided.
     */
    var marks: List<Marks>? = null

    /**
     * One entry: content, replyContent and mark_time convert on read, keywords converts on
     * assignment, and star and canReply are stored as given.
     */
    class Marks : Serializable {

        var markId: String? = null
        var user: User? = null
        var content: String = ""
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
        var replyContent: String = ""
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
        /**
         * mark_time goes through the same conversion as the text fields, so it also reads as ""
         * when empty.
         */
        var mark_time: String =""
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
        /**
         * The setter builds a new list and stores it before filling it, so the caller's list is
         * never kept. Empty or null entries become "" and keep their place, and each other entry
         * is converted with a fallback to its raw text.
         */
        var keywords: List<String>? = null
        set(value) {
            val converted = ArrayList<String>()
            field = converted
            // value!! makes a non-null list a precondition: assigning null throws
            // NullPointerException.
            for (i in 0 until value!!.size){
                var tag = value[i]
                if (TextUtils.isEmpty(tag))
                    tag = ""
                var result = tag

                if (!TextUtils.isEmpty(tag)) {
                    val isTraditional = AppUtils.isTraditionalChinese()
                    try {
                        result = if (isTraditional) {
                            TextConverter2.convert(0, result) ?: tag
                        } else {
                            TextConverter2.convert(1, result) ?: tag
                        }
                    } catch (e: Exception) {
                    }
                }
                converted.add(result)
            }
        }
        var star: Int = 0
        /**
         * Java code reads this flag through isCanReply().
         */
        @get:JvmName("isCanReply")
        var canReply: Boolean = false
    }


    /**
     * Summary block: name converts on read, and uri is stored unchanged.
     */
    class AllMark : Serializable {
        var name: String = ""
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

        var uri: String? = null
    }

}
