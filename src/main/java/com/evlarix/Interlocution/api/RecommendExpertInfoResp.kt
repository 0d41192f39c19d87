/*
 * Wraps a nullable list of RecommendExpertInfo items in a BirthdayResp subclass.
 */
package com.evlarix.Interlocution.api

import com.evlarix.Interlocution.entity.RecommendExpertInfo

class RecommendExpertInfoResp : BirthdayResp {
    var items: ArrayList<RecommendExpertInfo>? = null
}
