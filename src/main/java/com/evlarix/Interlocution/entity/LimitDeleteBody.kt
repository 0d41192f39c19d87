package com.evlarix.Interlocution.entity

/**
 * Wraps a single string to_accid; data-class equality and hashCode depend only on it.
 */
data class LimitDeleteBody(
    var to_accid:String
)
