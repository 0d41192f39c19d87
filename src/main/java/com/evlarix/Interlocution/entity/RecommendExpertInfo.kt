/*
 * Holds one recommended expert's profile in mutable properties that are all nullable and start as
 * null, so callers must handle missing values. The two nested classes describe the certificate
 * entries and mark entries listed under the expert.
 */
package com.evlarix.Interlocution.entity

import java.util.ArrayList

class RecommendExpertInfo {

    var to_im_uri: String? = null
    var avatar: String? = null
    var certs: ArrayList<CertSInfo>? = null
    var chat_uri: String? = null
    var follower_cnt: Int? = null
    var good_evaluate_count: Int? = null
    /**
     * Each mark has its own avatar and nickname, separate from the expert's.
     */
    var marks: ArrayList<MarksInfo>? = null
    var nickname: String? = null
    var price: Int? = null
    var recent_chat_time: Int? = null
    var recommend_reason: String? = null
    var uid: String? = null

    class CertSInfo {
        var color: String? = null
        var name: String? = null
    }

    class MarksInfo {
        var avatar: String? = null
        var content: String? = null
        var expert_id: Int? = null
        var from_user_id: Int? = null
        var nickname: String? = null
    }
}
