/*
 * Pairs a String channel with an Int type, and both are mutable and non-null.
 */
package com.evlarix.Interlocution.entity

data class UpdateBody(
    var channel: String,
    var type: Int
)
