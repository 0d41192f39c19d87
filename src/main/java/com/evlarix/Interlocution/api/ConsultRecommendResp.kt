/*
 * Holds the consultant recommendations that ConsultRecommendParser fills: profile text, a price it
 * has already divided by 100, and an optional audio clip.
 */
package com.evlarix.Interlocution.api

import com.evlarix.Interlocution.entity.CommentAudioEntity

class ConsultRecommendResp: BirthdayResp {

    class RecommendEntity {
        var avatar = ""
        var nickname = ""
        var uid = ""
        var price = 0
        var introduce = ""
        var status = 0
        var uri = ""
        var good_evaluate_count = 0
        var audio: CommentAudioEntity? = null
    }

    var items: ArrayList<RecommendEntity> = ArrayList()
}
