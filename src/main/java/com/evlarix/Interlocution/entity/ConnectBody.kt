/*
 * Data class of three non-null strings, expert_uid, status and r, compared by value.
 */
package com.evlarix.Interlocution.entity

data class ConnectBody(
    var expert_uid: String,
    var status: String,
    var r: String
)
