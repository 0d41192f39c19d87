/*
 * Holds one forum question post. category, content and creatTime convert through TextConverter2
 * each time they are read, with the mode chosen by AppUtils.isTraditionalChinese(). The stored
 * field keeps the raw text.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

class ForumInterlocutionEntity {
    /**
     * Null or empty reads as "". Mode 0 is used when isTraditionalChinese() is true and mode 1
     * otherwise. A null result or a thrown exception returns the raw text.
     */
    var category: String? = null
    get() {
        if (TextUtils.isEmpty(field)) {
            return ""
        }
        val isTrad = AppUtils.isTraditionalChinese()
        try {
            val res: String? = if (isTrad) {
                TextConverter2.convert(0, field)
            } else {
                TextConverter2.convert(1, field)
            }
            return res ?: field
        } catch (e: Exception) {
        }
        return field
    }
    var content: String? = null
    get() {
        if (TextUtils.isEmpty(field)) {
            return ""
        }
        val isTrad = AppUtils.isTraditionalChinese()
        try {
            val res: String? = if (isTrad) {
                TextConverter2.convert(0, field)
            } else {
                TextConverter2.convert(1, field)
            }
            return res ?: field
        } catch (e: Exception) {
        }
        return field
    }
    var image: String? = null
    var price: Int = 0
    var replyTimes: Int = 0
    var status: Int = 0
    /**
     * The time string goes through the same conversion as the text fields above.
     */
    var creatTime: String? = null
    get() {
        if (TextUtils.isEmpty(field)) {
            return ""
        }
        val isTrad = AppUtils.isTraditionalChinese()
        try {
            val res: String? = if (isTrad) {
                TextConverter2.convert(0, field)
            } else {
                TextConverter2.convert(1, field)
            }
            return res ?: field
        } catch (e: Exception) {
        }
        return field
    }
    var postId: String? = null
    /** "feedback" marks the feedback row that the question list puts among the questions. */
    var circle_id: String? = null
    /**
     * Java callers see this getter as isCanDelete().
     */
    @get:JvmName("isCanDelete")
    var canDelete: Boolean = false
}
