/*
 * Wraps a nullable list of recommendation entries, each holding one expert's display and rating
 * values, all nullable and null by default.
 */
package com.evlarix.Interlocution.entity

import java.util.ArrayList

class RecommendResp {
    var items: ArrayList<RecommendEntity>? = null


    class RecommendEntity {
        var avatar: String? = null
        var chat_time: String? = null
        var good_num: Int? = null
        var good_rate: Double? = null
        var is_follow: Int? = null
        var level: String? = null
        var nickname: String? = null
        var price: Int? = null
        var recommend_content: String? = null
        var tags: ArrayList<String>? = null
        /**
         * This uid is an Int, while RecommendExpertInfo stores uid as a String.
         */
        var uid: Int? = null
        var uri: String? = null
    }
}
