/*
 * Wraps one required mutable string, with data-class equality, copy and toString.
 */
package com.evlarix.Interlocution.entity

data class DataBody(
    var data: String,
)
