/*
 * Data class of five non-null values: two ints and three strings, compared by value.
 */
package com.evlarix.Interlocution.entity

data class BindGoogleBody(
    var sns_type: Int,
    var sns_id: String,
    var access_token: String,
    var client_id: String,
    var force_connect: Int

)
