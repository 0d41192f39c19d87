/*
 * Turns a JSON response into a RecommendChatListResp that holds three lists: recommended chats
 * from "items", live entries from "live" and top entries from "top". parse walks each array and
 * skips elements that are not JSON objects. It hands each object to getRecommendEntity for items
 * and live, or to getTopEntity for top. Missing string keys become empty strings and missing ints
 * become 0 through the opt getters. Some optional integers are set only when their key exists, so
 * the entity's own defaults stay in place when it is absent.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.RecommendChatListResp
import com.evlarix.Interlocution.entity.LiveListItemEntity
import org.json.JSONException
import org.json.JSONObject

class RecommendChatListParser : JSONParser<RecommendChatListResp>() {
    /**
     * Builds one entity from a single items or live object, including its nested tag and
     * certification lists; it is shared by both of those arrays, so a change here affects both
     * lists.
     */
    private fun getRecommendEntity(json: JSONObject): RecommendChatListResp.RecommendChatEntity {
        val recommendEntity = RecommendChatListResp.RecommendChatEntity()
        recommendEntity.avatar = json.optString("avatar")
        recommendEntity.nickname = json.optString("nickname")
        recommendEntity.uid = json.optInt("uid")
        recommendEntity.price = json.optInt("price")
        recommendEntity.uri = json.optString("uri")
        recommendEntity.live_uri = json.optString("live_uri")
        recommendEntity.chat_uri = json.optString("chat_uri")
        recommendEntity.status = json.optInt("status")
        recommendEntity.title = json.optString("title")
        recommendEntity.live_cover = json.optString("live_cover")
        recommendEntity.live_type = json.optString("live_type")
        recommendEntity.live_chating = json.optString("live_chating")
        recommendEntity.look_num = json.optInt("look_num")
        recommendEntity.icon = json.optString("icon")
        // These has() guards keep the entity's default for chat_type, chat_short_min,
        // chat_short_price, good_evaluate_count and gender when the key is absent; optInt alone
        // would overwrite that default with 0.
        if (json.has("chat_type")) {
            recommendEntity.chat_type = json.optInt("chat_type")
        }
        if (json.has("chat_short_min")) {
            recommendEntity.chat_short_min = json.optInt("chat_short_min")
        }
        if (json.has("chat_short_price")) {
            recommendEntity.chat_short_price = json.optInt("chat_short_price")
        }
        if (json.has("good_evaluate_count")) {
            recommendEntity.good_evaluate_count = json.optInt("good_evaluate_count")
        }
        if (json.has("gender")) {
            recommendEntity.gender = json.optInt("gender")
        }
        recommendEntity.live_short_icon = json.optString("live_short_icon")
        recommendEntity.live_short_icon_traditional = json.optString("live_short_icon_traditional")
        // tag is replaced only when the key holds an array, and an empty array yields an empty
        // list; non-object elements are dropped, so a list position need not match its JSON index.
        val tagArray = json.optJSONArray("tag")
        if (tagArray != null) {
            val tags = ArrayList<LiveListItemEntity.LiveTag>()
            for (i in 0 until tagArray.length()) {
                val value = tagArray.optJSONObject(i)
                if (value != null) {
                    val tag = LiveListItemEntity.LiveTag()
                    tag.url = value.optString("url")
                    // Both ratios arrive multiplied by 100, so an aspect_ratio of 150 becomes 1.5.
                    // A missing key gives NaN from optDouble, and it stays NaN after the division.
                    tag.aspect_ratio = value.optDouble("aspect_ratio") / 100
                    tag.width_screen_ratio = value.optDouble("width_screen_ratio") / 100
                    tags.add(tag)
                }
            }
            recommendEntity.tag = tags
        }
        // Follows the same pattern as tags: only object elements become a CertificationEntity, and
        // certification is left untouched when the key is missing or is not an array.
        val certArray = json.optJSONArray("certification")
        if (certArray != null) {
            val list = ArrayList<RecommendChatListResp.RecommendChatEntity.CertificationEntity>()
            for (index in 0 until certArray.length()) {
                val certJson = certArray.optJSONObject(index)
                if (certJson != null) {
                    val certificationEntity =
                        RecommendChatListResp.RecommendChatEntity.CertificationEntity()
                    certificationEntity.icon = certJson.optString("icon")
                    certificationEntity.name = certJson.optString("name")
                    list.add(certificationEntity)
                }
            }
            recommendEntity.certification = list
        }
        return recommendEntity
    }

    /**
     * Builds one top entry. The nested nickname is read with getString, unlike the other fields,
     * so an expert or user object without nickname throws JSONException; that exception leaves
     * through parse and aborts the whole response.
     */
    @Throws(JSONException::class)
    private fun getTopEntity(json: JSONObject): RecommendChatListResp.TopLiveEntity {
        val topLiveEntity = RecommendChatListResp.TopLiveEntity()
        topLiveEntity.content = json.optString("content")
        topLiveEntity.wait_num = json.optInt("wait_num")
        topLiveEntity.hot = json.optInt("hot")
        topLiveEntity.live_uri = json.optString("live_uri")
        topLiveEntity.chat_uri = json.optString("chat_uri")
        topLiveEntity.uri = json.optString("uri")
        topLiveEntity.live_chating = json.optString("live_chating")
        topLiveEntity.good_evaluate_count = json.optInt("good_evaluate_count")
        // expert is set only when the key maps to a JSON object; any other value leaves the field
        // unset, and the user block below works the same way.
        if (json.has("expert")) {
            val expertJson = json.optJSONObject("expert")
            if (expertJson != null) {
                val expertEntity = RecommendChatListResp.TopLiveEntity.ExpertEntity()
                expertEntity.id = expertJson.optInt("id")
                expertEntity.nickname = expertJson.getString("nickname")
                expertEntity.avatar = expertJson.optString("avatar")
                topLiveEntity.expert = expertEntity
            }
        }
        if (json.has("user")) {
            val userJson = json.optJSONObject("user")
            if (userJson != null) {
                val userEntity = RecommendChatListResp.TopLiveEntity.UserEntity()
                userEntity.id = userJson.optInt("id")
                userEntity.nickname = userJson.getString("nickname")
                userEntity.avatar = userJson.optString("avatar")
                topLiveEntity.user = userEntity
            }
        }
        return topLiveEntity
    }

    /**
     * A null input gives a response with an empty items list, and live and top stay untouched.
     */
    override fun parse(s: String?): RecommendChatListResp {
        val resp = RecommendChatListResp()
        val jsonObject = if (s != null) JSONObject(s) else null
        val recommendArray = jsonObject?.optJSONArray("items")
        val list = ArrayList<RecommendChatListResp.RecommendChatEntity>()
        if (recommendArray != null) {
            for (i in 0 until recommendArray.length()) {
                val item = recommendArray.optJSONObject(i)
                if (item != null) {
                    list.add(getRecommendEntity(item))
                }
            }
        }
        // items is always assigned, even when empty; live and top below are assigned only when
        // their keys exist.
        resp.items = list
        // If "live" exists but is not an array, live becomes an empty list rather than staying
        // unset; "top" behaves the same way.
        if (jsonObject != null && jsonObject.has("live")) {
            val liveArray = jsonObject.optJSONArray("live")
            val liveList = ArrayList<RecommendChatListResp.RecommendChatEntity>()
            if (liveArray != null) {
                for (i in 0 until liveArray.length()) {
                    val item = liveArray.optJSONObject(i)
                    if (item != null) {
                        liveList.add(getRecommendEntity(item))
                    }
                }
            }
            resp.live = liveList
        }
        if (jsonObject != null && jsonObject.has("top")) {
            val topArray = jsonObject.optJSONArray("top")
            val topList = ArrayList<RecommendChatListResp.TopLiveEntity>()
            if (topArray != null) {
                for (i in 0 until topArray.length()) {
                    val item = topArray.optJSONObject(i)
                    if (item != null) {
                        topList.add(getTopEntity(item))
                    }
                }
            }
            resp.top = topList
        }
        return resp
    }
}
