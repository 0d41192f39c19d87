/*
 * Holds an order record whose coupon name, created date, master name and server name getters pass
 * the stored text through TextConverter2 on every read, choosing the mode from
 * AppUtils.isTraditionalChinese() at that moment. The instructions list is instead converted item
 * by item when it is assigned, so its entries keep the mode that was in effect at assignment time.
 * In both paths empty text skips the converter, and a null result or an exception from the
 * converter leaves the original text.
 */
package com.evlarix.Interlocution.api

import android.text.TextUtils
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

open class MasterOrderResp : BirthdayResp {
    open var couponId: String? = null
    // Text is converted per the current display mode; the raw text is kept when conversion fails
    open var couponName: String? = null
        get() {
            val value: String = field!!
            if (!TextUtils.isEmpty(value)) {
                val tc = AppUtils.isTraditionalChinese()
                val res: String = try {
                    // Mode 0 is used when the app reports traditional Chinese and mode 1
                    // otherwise; the flag is read on each access, so changing it alters what the
                    // next read returns without touching the stored value.
                    if (tc) {
                        // The elvis keeps the original text when the converter returns null.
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
    open var couponValue: Int = 0
    open var createdDate: String? = null
        get() {
            val value: String = field!!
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
    open var endTime: Int = 0
    open var masterAvatar: String? = null
    open var masterName: String? = null
        get() {
            val value: String = field!!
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
    open var orderId: String? = null
    open var payPrice: Int = 0
    open var price: Int = 0
    open var serverName: String? = null
        get() {
            val value: String = field!!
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
    open var status: Int = 0
    open var uid: String? = null
    open var accid: String? = null
    // Each item is converted when the list is set
    open var instructions: ArrayList<String> = ArrayList()
        set(value) {
            // A fresh list replaces the old one, so the list passed in is not kept and later
            // changes to it do not reach this object; the empty default is set without going
            // through this setter.
            field = ArrayList()
            for (i in 0 until value.size) {
                val item = value[i]
                if (!TextUtils.isEmpty(item)) {
                    // The flag is re-read for each item, so every item uses whichever mode is
                    // current while this loop runs.
                    val tc = AppUtils.isTraditionalChinese()
                    val res: String = try {
                        if (tc) {
                            TextConverter2.convert(0, item) ?: item
                        } else {
                            TextConverter2.convert(1, item) ?: item
                        }
                    } catch (e: Exception) {
                        item
                    }
                    field.add(res)
                } else {
                    // Empty items are stored unchanged, so the stored list has the same size and
                    // order as the input.
                    field.add(item)
                }
            }
        }
}
