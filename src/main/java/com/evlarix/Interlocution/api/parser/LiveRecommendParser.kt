/*
 * Reads the single "items" object of a JSON response into a LiveRecommendResp with the host's
 * name, cover, uri, gender and evaluation count, plus a list of certification icon and name pairs.
 * Here "items" is read as an object, not an array; if it is missing or an array, the returned
 * entity keeps its defaults.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.LiveRecommendResp
import org.json.JSONObject

class LiveRecommendParser : JSONParser<LiveRecommendResp?>() {
    override fun parse(s: String?): LiveRecommendResp {
        val entity = LiveRecommendResp()
        val obj = JSONObject(s)
        val items = obj.optJSONObject("items")
        if (items != null) {
            entity.nick_name = items.optString("nick_name")
            entity.live_cover = items.optString("live_cover")
            entity.live_uri = items.optString("live_uri")
            entity.gender = items.optInt("gender")
            entity.good_evaluate_count = items.optInt("good_evaluate_count")
            val certification = items.optJSONArray("certification")
            if (certification != null) {
                val list = ArrayList<LiveRecommendResp.CertificationEntity>()
                for (i in 0 until certification.length()) {
                    // Non-object certification entries are skipped.
                    val `object` = certification.optJSONObject(i) ?: continue
                    val temp = LiveRecommendResp.CertificationEntity()
                    temp.icon = `object`.optString("icon")
                    temp.name = `object`.optString("name")
                    list.add(temp)
                }
                entity.certification = list
            }
        }
        return entity
    }
}
