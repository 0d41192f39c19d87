/*
 * Holds a single non-null String uid; data-class equality compares only that value.
 */
package com.evlarix.Interlocution.entity

data class PullBlackBody (
    var uid: String
)
