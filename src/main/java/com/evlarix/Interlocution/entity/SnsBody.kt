/*
 * Four non-null fields, where force_connect is a String rather than a Boolean or Int.
 */
package com.evlarix.Interlocution.entity

data class SnsBody(
        var sns_type: Int,
        var sns_id: String,
        var access_token: String,
        var force_connect: String
)
