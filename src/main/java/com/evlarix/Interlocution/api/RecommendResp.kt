/*
 * Holds a list of recommendation entries; every field in both classes is a mutable nullable
 * property that starts as null, so readers must handle each value being absent.
 */
package com.evlarix.Interlocution.api

class RecommendResp {
    /**
     * A null list and an empty list are separate states.
     */
    var items: ArrayList<RecommendEntity>? = null

    class RecommendEntity {
        var uid: Int? = null
        var recent_chat_time: Int? = null
        var nickname: String? = null
        var avatar: String? = null
        var level: String? = null
        var tags: ArrayList<String>? = null
        var recommend_content: String? = null
        var chat_time: String? = null

        var followers_cnt: Int? = null
        var good_num: Int? = null
        var good_rate: Double? = null
        var price: Int? = null
        var is_follow: Int? = null
        var uri: String? = null
    }
}
