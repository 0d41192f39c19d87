/*
 * Fills a LiveUserResp with a user's profile, follow state, counters, consumption images and chat
 * settings read from a flat JSON object. A null input returns an untouched default LiveUserResp
 * instead of parsing. Most fields are assigned unconditionally, so absent keys become an empty
 * string or zero, while the chat fields and tags change only when their keys are present.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.LiveUserResp
import org.json.JSONObject

class LiveUserParser : JSONParser<LiveUserResp>() {
    override fun parse(s: String?): LiveUserResp {
        val liveUserResp = LiveUserResp()
        if (s != null) {
            val data = JSONObject(s)
            // The JSON key "user_id" lands in uid, and later "signature" lands in sign.
            liveUserResp.uid = data.optInt("user_id")
            liveUserResp.rtmUid = data.optInt("rtm_uid")
            liveUserResp.avatar = data.optString("avatar")
            liveUserResp.nickname = data.optString("nickname")
            liveUserResp.astroName = data.optString("astro_name")
            // is_follow counts as followed only when it is exactly 1; 0, 2 or a missing key all
            // give false.
            liveUserResp.isFollow = data.optInt("is_follow") == 1
            liveUserResp.followingCnt = data.optInt("following_cnt")
            liveUserResp.followerCnt = data.optInt("follower_cnt")
            liveUserResp.sign = data.optString("signature")
            liveUserResp.chatConsumptionImg = data.optString("chat_consumption_img")
            liveUserResp.askConsumptionImg = data.optString("ask_consumption_img")
            liveUserResp.allConsumptionImg = data.optString("all_consumption_img")
            liveUserResp.ratio = data.optString("ratio")
            liveUserResp.is_ban = data.optInt("is_ban")
            liveUserResp.is_black = data.optInt("is_black")
            liveUserResp.can_give_time = data.optInt("can_give_time")
            liveUserResp.share_url = data.optString("share_url")
            if (data.has("chat_type")) {
                liveUserResp.chat_type = data.optInt("chat_type")
            }
            if (data.has("chat_short_price")) {
                liveUserResp.chat_short_price = data.optInt("chat_short_price")
            }
            if (data.has("chat_short_min")) {
                liveUserResp.chat_short_min = data.optInt("chat_short_min")
            }
            if (data.has("tags")) {
                val array = data.optJSONArray("tags")
                // An empty tags array leaves the tags field at its default rather than setting an
                // empty list.
                if (array != null && array.length() > 0) {
                    val keywords = ArrayList<String>()
                    for (i in 0 until array.length()) {
                        keywords.add(array.optString(i))
                    }
                    liveUserResp.tags = keywords
                }
            }
        }
        return liveUserResp
    }
}
