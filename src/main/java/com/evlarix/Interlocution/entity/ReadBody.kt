/*
 * Holds one post_id, typed as String rather than a number.
 */
package com.evlarix.Interlocution.entity

data class ReadBody(
    var post_id: String
)
