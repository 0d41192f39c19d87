/*
 * Decodes one live-room message from JSON into a LiveMsgEntity: flat scalar fields first, then
 * optional nested gift, userInfo and audience blocks, and finally three counters that are set only
 * when their keys are present. Flat fields are assigned unconditionally, so a missing key leaves
 * an empty string or zero there, while absent nested blocks and counters leave the entity's own
 * defaults untouched. Unlike the other parsers here, the input parameter is non-null.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.entity.LiveUserInfo
import com.evlarix.Interlocution.entity.LiveViewerEntity
import org.json.JSONObject

class LiveMsgParser : JSONParser<LiveMsgEntity>() {
    override fun parse(content: String): LiveMsgEntity {
        val liveMsgEntity = LiveMsgEntity()
        val jsonObject = JSONObject(content)
        liveMsgEntity.type = jsonObject.optInt("type")
        liveMsgEntity.name = jsonObject.optString("name")
        liveMsgEntity.text = jsonObject.optString("text")
        liveMsgEntity.imgUrl = jsonObject.optString("imgUrl")
        liveMsgEntity.uid = jsonObject.optInt("uid")
        liveMsgEntity.lmAvatar = jsonObject.optString("lmAvatar")
        liveMsgEntity.identifier = jsonObject.optInt("identifier")
        liveMsgEntity.avatar = jsonObject.optString("avatar")
        liveMsgEntity.targetUid = jsonObject.optInt("targetUid")
        liveMsgEntity.lmId = jsonObject.optInt("lmId")
        // This key is "rtm_uid" in snake case, unlike the camelCase keys around it.
        liveMsgEntity.rtmUid = jsonObject.optInt("rtm_uid")
        liveMsgEntity.lmChannel = jsonObject.optString("lmChannel")
        // The key is read with exactly this spelling, so it must match the JSON producer character
        // for character.
        liveMsgEntity.liveLMDuartionTime = jsonObject.optInt("liveLMDuartionTime")
        liveMsgEntity.region = jsonObject.optInt("region")

        val gift = jsonObject.optJSONObject("gift")
        if (gift != null) {
            val giftEntity = LiveMsgEntity.Gift()
            giftEntity.svgUrl = gift.optString("svgUrl")
            giftEntity.giftUrl = gift.optString("giftUrl")
            giftEntity.giftCnt = gift.optInt("giftCnt")
            giftEntity.giftName = gift.optString("giftName")
            liveMsgEntity.gift = giftEntity
        }
        // Only lvImageUrl is copied from the userInfo block.
        if (jsonObject.optJSONObject("userInfo") != null) {
            val userInfo = LiveUserInfo()
            val jsonObject1 = jsonObject.optJSONObject("userInfo")
            userInfo.lvImageUrl = jsonObject1.optString("lvImageUrl")
            liveMsgEntity.userInfo = userInfo
        }
        if (jsonObject.optJSONArray("audience") != null) {
            val audienceArray = jsonObject.optJSONArray("audience")
            val audience = ArrayList<LiveViewerEntity>()
            for (i in 0 until audienceArray.length()) {
                val liveViewerEntity = LiveViewerEntity()
                val audienceObject = audienceArray.optJSONObject(i)
                // Each viewer keeps only uid and avatar, in array order.
                liveViewerEntity.uid = audienceObject.optInt("uid")
                liveViewerEntity.avatar = audienceObject.optString("avatar")
                audience.add(liveViewerEntity)
            }
            liveMsgEntity.audience = audience
        }
        // has is checked so that a missing counter keeps the entity's existing value instead of
        // being overwritten with zero.
        if (jsonObject.has("liveLMFreeTime")) {
            liveMsgEntity.liveLMFreeTime = jsonObject.optInt("liveLMFreeTime")
        }
        if (jsonObject.has("duration")) {
            liveMsgEntity.duration = jsonObject.optInt("duration")
        }
        if (jsonObject.has("lmStatus")) {
            liveMsgEntity.lmStatus = jsonObject.optInt("lmStatus")
        }
        return liveMsgEntity
    }
}
