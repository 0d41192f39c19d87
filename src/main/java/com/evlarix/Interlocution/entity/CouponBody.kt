/*
 * Wraps one required integer, type, in a data class with value equality.
 */
package com.evlarix.Interlocution.entity

data class CouponBody(
    var type: Int,
)
