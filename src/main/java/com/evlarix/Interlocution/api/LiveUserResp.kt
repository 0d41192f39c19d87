/*
 * Holds one user's profile data: ids, follow counts, signature, tags, image strings, status flags
 * and short chat pricing. Every property has a default, so an instance can be built with no
 * arguments.
 */
package com.evlarix.Interlocution.api

/**
 * Seven properties are non-null, and user_consumption_level is the only Int that defaults to -1
 * rather than 0.
 */
data class LiveUserResp(

    var uid:Int? = 0,
    var rtmUid:Int? = 0,
    var avatar: String? = "",
    var nickname: String? = "",
    var isFollow:Boolean? = false,
    var followingCnt:Int? = 0,
    var followerCnt:Int? = 0,
    var sign:String? = "",
    var tags:ArrayList<String>? = arrayListOf(),
    var chatConsumptionImg:String? = "",
    var askConsumptionImg:String? = "",
    var allConsumptionImg:String? = "",
    var ratio: String = "",
    var is_ban: Int? = 0,
    var astroName: String = "",
    var is_black: Int? = 0,
    var can_give_time: Int? = 0,
    var is_patrol: Int = 0,
    var user_consumption_level: Int = -1,
    var chat_type: Int = 0,
    var chat_short_price: Int = 0,
    var chat_short_min: Int = 0,
    var share_url: String? = ""
)  :BirthdayResp
