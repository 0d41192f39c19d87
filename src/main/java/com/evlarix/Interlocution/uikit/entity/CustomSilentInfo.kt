/*
 * Event alias, currency and order amount read by SilentAttachment, all kept as strings.
 */
package com.evlarix.Interlocution.uikit.entity

class CustomSilentInfo {
    var alias: String? = null        //事件别名
    var currency: String? = null         //币种
    var value: String? = null       //订单金额
}
