/*
 * Holds a button's live_status, uri, name and tips. name and tips keep raw text and run through
 * TextConverter2.convert on every read, with mode 0 when AppUtils.isTraditionalChinese() is true
 * and 1 otherwise.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.api.BirthdayResp
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import java.io.Serializable

class ProfileButtonEntity:BirthdayResp,Serializable {
    var live_status: Int=0
    /**
     * Kept exactly as given, with no conversion.
     */
    var uri: String?=null
    /**
     * Empty text returns "" at once; a null result or any exception returns the stored text, so
     * this getter never yields null.
     */
    var name = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                return ""
            }
            val needTransferChinese = AppUtils.isTraditionalChinese()
            try {
                return if (needTransferChinese) {
                    TextConverter2.convert(
                            0,
                            field
                    ) ?: return field
                } else {
                    TextConverter2.convert(
                            1,
                            field
                    ) ?: return field
                }
            } catch (e: Exception) {
                return field
            }

        }
    /**
     * Follows the same rule as name: stored "" reads as "", and the setting is checked on every
     * read.
     */
    var tips = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                return ""
            }
            val needTransferChinese = AppUtils.isTraditionalChinese()
            try {
                return if (needTransferChinese) {
                    TextConverter2.convert(
                            0,
                            field
                    ) ?: return field
                } else {
                    TextConverter2.convert(
                            1,
                            field
                    ) ?: return field
                }
            } catch (e: Exception) {
                return field
            }

        }
}
