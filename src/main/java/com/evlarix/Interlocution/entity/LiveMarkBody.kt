package com.evlarix.Interlocution.entity

/**
 * Holds a content string with an integer type; data-class equality compares both fields.
 */
data class LiveMarkBody(
    var content:String,
    var type:Int
)
