/*
 * Holds one order status record, including its list of MasterOrderResp rows. msg and serName go
 * through TextConverter2 each time they are read, with the mode chosen by
 * AppUtils.isTraditionalChinese(). The backing field keeps the raw text, so every read converts
 * again.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.api.MasterOrderResp
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

class DivinationEntity {
    var isMark: Boolean = false
    var status: Int = 0
    var orderId: String? = null
    /**
     * Null or empty reads as "". Otherwise mode 0 is used when isTraditionalChinese() is true and
     * mode 1 when false. If the converter returns null or throws, the raw text is returned.
     */
    var msg: String? = null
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

    /**
     * Read through the same conversion path as msg.
     */
    var serName: String? = null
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
    var endTime: Long = 0
    var orderList: ArrayList<MasterOrderResp> = arrayListOf()
}
