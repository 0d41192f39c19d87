/*
 * Mutable holder implementing the BirthdayResp interface, so it can be passed wherever that type
 * is expected; its seven integer fields start at zero and its four strings at null.
 */
package com.evlarix.Interlocution.entity

import com.evlarix.Interlocution.api.BirthdayResp

class DiscountEntity: BirthdayResp {
    var uri: String? = null
    var expired_at: String? = null
    var tips: String? = null
    var status = 0
    var image: String? = null
    var discount_surplus_minutes = 0
    var discount_rate = 0
    var fixed_price_expired_at: String? = null
    var fixed_price_surplus_minutes = 0
    var fixed_price = 0
    var is_control = 0
}
