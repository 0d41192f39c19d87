/*
 * Builds a ConsultRecommendResp from a JSON string by copying each object in the items array into
 * a RecommendEntity, one field at a time. When the items key is absent, the response keeps its
 * initial empty list.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.ConsultRecommendResp
import com.evlarix.Interlocution.entity.CommentAudioEntity

import org.json.JSONObject

class ConsultRecommendParser : JSONParser<ConsultRecommendResp>() {
    override fun parse(json: String): ConsultRecommendResp {
        val itemData = ConsultRecommendResp()
        val result = JSONObject(json)
        if (result.has("items")) {
            val items = result.optJSONArray("items")
            val recommendList: ArrayList<ConsultRecommendResp.RecommendEntity> = ArrayList()
            val length = items.length()
            for (i in 0 until length) {
                val item = items.optJSONObject(i)
                val recommendItem = ConsultRecommendResp.RecommendEntity()
                recommendItem.avatar = item.optString("avatar")
                recommendItem.nickname = item.optString("nickname")
                // optString turns a numeric uid into its text, so 42 becomes "42".
                recommendItem.uid = item.optString("uid")
                val price = item.optInt("price")
                // Integer division drops the remainder, so a price of 1999 becomes 19 and a price
                // of 99 becomes 0.
                recommendItem.price = price/100
                recommendItem.introduce = item.optString("introduce")
                recommendItem.status = item.optInt("status")
                recommendItem.uri = item.optString("uri")
                recommendItem.good_evaluate_count = item.optInt("good_evaluate_count")
                // audio stays null unless the item has an audio key.
                if (item.has("audio")) {
                    val audioJson = item.optJSONObject("audio")
                    val audio = CommentAudioEntity()
                    audio.audioMins = audioJson.optInt("audio_mins")
                    audio.audioUrl = audioJson.optString("audio_url")
                    recommendItem.audio = audio
                }
                recommendList.add(recommendItem)
            }
            itemData.items = recommendList
        }
        return itemData
    }
}
