/*
 * Groups a recharge request's amount, payType, region and r values.
 */
package com.evlarix.Interlocution.entity

data class RechargeBody(
    var amount: String,
    var payType: Int,
    var region: String,
    var r: String
)
