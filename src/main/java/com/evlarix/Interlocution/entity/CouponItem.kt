/*
 * Holds one coupon as a Serializable item whose identity is its id alone: equals and hashCode
 * compare only id, so copies with other differing fields still match in lists and hash sets. Text
 * fields such as name, createOn, valueStr, expireOn and scope convert on every read through
 * TextConverter2, with mode 0 or 1 from AppUtils.isTraditionalChinese(). The boolean flags use
 * JvmName so Java sees is-prefixed getters. The fields from selected onward hold UI state for a
 * selection or tab screen rather than coupon data.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.CommonUtils
import app.text.TextConverter2
import java.io.Serializable

class CouponItem : Serializable {

    var id: Int = 0
    var uri: String? = null
    var value: Double = 0.toDouble()
    /**
     * Java code reads this flag through isExclusive().
     */
    @get:JvmName("isExclusive")
    var exclusive: Boolean = false//true专属优惠券 false 通用的
    var expire: Int = 0
    var miniCharge: Double = 0.toDouble()
    var validValue: Double = 0.toDouble()
    /**
     * "" when empty; the raw name if conversion returns null or throws. createOn, valueStr and
     * scope follow the same pattern.
     */
    var name: String  =""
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
    var createOn: String = ""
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

    var r: String? = null

    var useStatus: Int = 0//代金券使用状态
    @get:JvmName("isDisable")
    var disable: Boolean = false
    var valueStr: String =""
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
    @get:JvmName("isNeedExchange")
    var needExchange: Boolean = false
    /**
     * This getter first returns "" whenever CommonUtils.isBlank accepts the value, then applies
     * the usual empty check and conversion.
     */
    var expireOn: String = ""
        get() {
            if (CommonUtils.isBlank(field)) {
                return ""
            }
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

    var scope: String = ""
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
     * Java code reads this flag through isSelected().
     */
    @get:JvmName("isSelected")
    var selected: Boolean = false

    /** As a tab of the older coupon screen's FontTab: its title, whether it is the checked tab, shows a dot, and its kind. */
    var title: String = ""
    var checked: Boolean = false
    var showPoint: Boolean = false
    var type: Int = 0

    /**
     * Equality uses only id, e.g. two coupons with id 7 but different names are equal, so list
     * lookups and set dedup match them.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj == null) {
            return false
        }
        // Unchecked cast: a non-null argument that is not a CouponItem throws ClassCastException
        // instead of returning false.
        val item = obj as CouponItem
        return id == item.id
    }

    /**
     * Returns id itself, so equal items always share a hash code, as equals requires.
     */
    override fun hashCode(): Int {
        return id
    }

}
