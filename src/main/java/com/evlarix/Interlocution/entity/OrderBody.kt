/*
 * Data class holding fields r, ms_id and a string coupon_id.
 */
package com.evlarix.Interlocution.entity

data class OrderBody(
    var r:String,
    var ms_id:Int,
    var coupon_id :String
)
