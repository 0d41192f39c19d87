/*
 * Carries a gift id, count, expert uid, position and live channel string, all non-null.
 */
package com.evlarix.Interlocution.entity

data class ChannelGiftOrderBody(
    var gift_id:Int,
    var gift_count:Int,
    var expert_uid:Int,
    var position:String,
    var live_channel:String
)
