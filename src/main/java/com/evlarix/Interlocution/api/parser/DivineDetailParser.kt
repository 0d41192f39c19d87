/*
 * Builds a DivineDetailResp from the "data" object of a JSON response: eight string fields, a list
 * of masters mapped to User and a list of card placements mapped to ImageBean. Masters and cards
 * are collected in separate passes over their arrays and then passed, together with the strings,
 * to the DivineDetailResp constructor in a fixed positional order.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.DivineDetailResp
import com.evlarix.Interlocution.api.ImageBean
import com.evlarix.Interlocution.entity.User
import org.json.JSONObject

class DivineDetailParser : JSONParser<DivineDetailResp?>() {
    /**
     * Returns null only when the top-level "data" key is absent or does not hold an object. Any other missing field falls
     * back to an empty string, zero or an empty list.
     */
    override fun parse(s: String?): DivineDetailResp? {
        val `object` = JSONObject(s)
        if (!`object`.has("data")) {
            return null
        }
        val data = `object`.optJSONObject("data") ?: return null
        val title = data.optString("title")
        val method = data.optString("method")
        val introduce = data.optString("introduce")
        val subtitle = data.optString("subtitle")
        val icon = data.optString("icon")
        val image = data.optString("image")
        val traditional_image = data.optString("traditional_image")
        // The "content" key is read here and becomes the eighth constructor argument, after
        // traditional_image.
        val context = data.optString("content")
        val masters = ArrayList<User>()
        if (data.has("masters")) {
            val array = data.optJSONArray("masters")
            for (i in 0 until array.length()) {
                val member = array.optJSONObject(i)
                val user = User()
                // The JSON keys "uid" and "nickname" are stored in the id and name fields.
                user.id = member.optInt("uid")
                user.avatar = member.optString("avatar")
                user.name = member.optString("nickname")
                user.orderCnt = member.optInt("order_cnt")
                user.ascription = member.optInt("ascription")
                // Each master gets its own keyword list, left empty when the member has no
                // "keywords" key.
                val keywords = ArrayList<String>()
                if (member.has("keywords")) {
                    val a1 = member.optJSONArray("keywords")
                    for (j in 0 until a1.length()) {
                        keywords.add(a1.optString(j))
                    }
                }
                user.keywords = keywords
                masters.add(user)
            }
        }
        val cards = ArrayList<ImageBean>()
        if (data.has("cards")) {
            val a1 = data.optJSONArray("cards")
            for (i in 0 until a1.length()) {
                // Non-object card entries are skipped, so the card list can be shorter than the
                // array.
                val temp = a1.optJSONObject(i) ?: continue
                val card = ImageBean()
                // Percent values are scaled to fractions: an aspect_ratio of 150 becomes 1.5 and
                // an x of 25 becomes 0.25.
                card.aspect_ratio = temp.optDouble("aspect_ratio") / 100
                card.width_screen_ratio = temp.optDouble("width_screen_ratio") / 100
                card.x = temp.optDouble("x") / 100
                card.y = temp.optDouble("y") / 100
                card.index = temp.optInt("index")
                cards.add(card)
            }
        }
        // Arguments are positional and mostly strings, so reordering them here or in the
        // constructor swaps fields without a type error.
        return DivineDetailResp(
            title,
            method,
            introduce,
            subtitle,
            icon,
            image,
            traditional_image,
            context,
            masters,
            cards,
        )
    }
}
