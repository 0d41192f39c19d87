/*
 * Pairs a required integer status with a required message string, both mutable.
 */
package com.evlarix.Interlocution.entity

data class CouponEntity(
    var status: Int,
    var msg: String,
)
