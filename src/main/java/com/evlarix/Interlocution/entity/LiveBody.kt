package com.evlarix.Interlocution.entity

/**
 * Wraps one mutable string field r; data-class equality and hashCode depend only on it.
 */
data class LiveBody(
    var r:String
)
