/*
 * Carries a gift id, count, expert uid and position, like the channel variant without a channel.
 */
package com.evlarix.Interlocution.entity

data class GiftOrderBody(
    var gift_id:Int,
    var gift_count:Int,
    var expert_uid:Int,
    var position:String
)
