/*
 * Data class carrying one order_id string, with value-based equality.
 */
package com.evlarix.Interlocution.entity

data class PasswordLessCheckBody(
    var order_id:String
)
