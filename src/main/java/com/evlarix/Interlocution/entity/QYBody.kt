/*
 * Carries a single integer is_qy flag as a data class.
 */
package com.evlarix.Interlocution.entity

data class QYBody(
    var is_qy: Int
)
