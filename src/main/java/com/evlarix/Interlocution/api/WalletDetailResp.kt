/*
 * Holds a wallet's transaction records as a list of WalletItem entries. title and desc use a
 * read-time getter that turns null or empty text into "" and otherwise converts it with
 * TextConverter2 according to AppUtils.isTraditionalChinese(), falling back to the stored text.
 * amount only maps blank values to "", and createTime is returned as stored.
 */
package com.evlarix.Interlocution.api

import android.text.TextUtils
import com.evlarix.Interlocution.utils.CommonUtils
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

import java.util.ArrayList

open class WalletDetailResp : BirthdayResp {
    /**
     * Starts as an empty list rather than null, so callers can iterate it before anything is
     * added.
     */
    var items = ArrayList<WalletItem>()//交易记录

    /**
     * Declared inner, so each WalletItem is bound to an enclosing WalletDetailResp instance and
     * can only be created through one.
     */
    inner class WalletItem {
        // Converted on every read with mode 0 or 1 depending on isTraditionalChinese(); the field
        // keeps the text exactly as set.
        var title: String? = null
        get() {
                var str = field
                if (TextUtils.isEmpty(str)) {
                    return ""
                } else {
                    var isTraditionalChinese = AppUtils.isTraditionalChinese()
                    try {
                        if (isTraditionalChinese) {
                            val traditionalToSimplified = TextConverter2.convert(0, str)
                            if (traditionalToSimplified != null) {
                                return traditionalToSimplified
                            }
                        } else {
                            val simplifiedToTraditional = TextConverter2.convert(1, str)
                            if (simplifiedToTraditional != null) {
                                return simplifiedToTraditional
                            }
                        }
                    } catch (e: Exception) {

                    }
                    // The stored text is returned when convert gives null or throws.
                    return str
                }
            }

        // Follows the same conversion and fallback path as title.
        var desc: String? = null
        get() {
                var str = field
                if (TextUtils.isEmpty(str)) {
                    return ""
                } else {
                    var isTraditionalChinese = AppUtils.isTraditionalChinese()
                    try {
                        if (isTraditionalChinese) {
                            val traditionalToSimplified = TextConverter2.convert(0, str)
                            if (traditionalToSimplified != null) {
                                return traditionalToSimplified
                            }
                        } else {
                            val simplifiedToTraditional = TextConverter2.convert(1, str)
                            if (simplifiedToTraditional != null) {
                                return simplifiedToTraditional
                            }
                        }
                    } catch (e: Exception) {

                    }
                    return str
                }
            }//交易说明
        // Reads as "" when CommonUtils.isBlank(field) is true and otherwise as stored, with no
        // script conversion.
        var amount: String? = null//交易金额
            get() = if (CommonUtils.isBlank(field)) "" else field

        // Returned exactly as set, including null.
        var createTime: String? = null//交易时间
    }
}
