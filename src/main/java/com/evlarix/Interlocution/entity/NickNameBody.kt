/*
 * Data class holding a single mutable nickname string.
 */
package com.evlarix.Interlocution.entity

data class NickNameBody(
    var nickname:String
)
