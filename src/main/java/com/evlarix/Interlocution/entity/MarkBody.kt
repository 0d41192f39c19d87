/*
 * Rating record: three star scores, a free-text comment and a keyword list.
 */
package com.evlarix.Interlocution.entity

data class MarkBody(
    var quality_star: Double,
    var attitude_star: Double,
    var reply_star: Double,
    var mark_content: String,
    var keywords: ArrayList<String>
)
