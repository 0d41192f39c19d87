/*
 * Pairs an integer uid with an integer type; both fields are mutable and non-null.
 */
package com.evlarix.Interlocution.entity

data class LimitBody(
    var uid:Int,
    var type:Int
)
