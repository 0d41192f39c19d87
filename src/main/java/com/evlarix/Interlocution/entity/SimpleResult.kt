/*
 * Every field has a default, so a SimpleResult can be built with no arguments, and only type can
 * be changed later.
 */
package com.evlarix.Interlocution.entity

data class SimpleResult(
    val customer_url: String = "",
    val status: Int = 0,
    val msg: String = "",
    var type: Int = 0
)
