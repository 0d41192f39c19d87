/*
 * Holds one non-null String content; an empty string is accepted as is.
 */
package com.evlarix.Interlocution.entity

data class ReplyBody(
    var content: String
)
