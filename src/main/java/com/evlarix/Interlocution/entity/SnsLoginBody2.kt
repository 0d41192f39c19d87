/*
 * Holds five non-null mutable fields, with equality and copy generated by the data class.
 */
package com.evlarix.Interlocution.entity

data class SnsLoginBody2(
    var sns_type: Int,
    var sns_id: String,
    var access_token: String,
    var client_id: String,
    var utm_value: String
)
