/*
 * Value holder with a single mutable `error_code` string, compared by content.
 */
package com.evlarix.Interlocution.entity

data class LiveOutBody(
    var error_code: String
)
