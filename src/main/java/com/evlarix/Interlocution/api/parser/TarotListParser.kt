/*
 * Converts the "items" array of a JSON response into TarotDetailResp objects, keeping JSON order,
 * and wraps them in a TarotListResp. Each element's fields are copied one by one. When there is no
 * "items" key, the result holds an empty list.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.api.TarotListResp
import org.json.JSONObject

class TarotListParser : JSONParser<TarotListResp>() {
    override fun parse(s: String?): TarotListResp {
        val list = ArrayList<TarotDetailResp>()
        val json = JSONObject(s)
        json.also {
            if (it.has("items")) {
                // apply makes the array the receiver, so length() and optJSONObject(i) below act
                // on it, and the inner apply makes the bare opt calls read from the current
                // element.
                it.optJSONArray("items").apply {
                    for (i in 0 until length()) {
                        TarotDetailResp().also { indexItem ->
                            optJSONObject(i).apply {
                                indexItem.id = optInt("id")
                                indexItem.name = optString("name")
                                indexItem.image = optString("image")
                                indexItem.sign = optString("sign")
                                indexItem.argot = optString("argot")
                                indexItem.good = optString("good")
                                indexItem.bad = optString("bad")
                                // Some keys differ from the field names: lunar_date goes to
                                // lunarDate, share_url to shareUrl, and uri to relativeImg.
                                indexItem.lunarDate = optString("lunar_date")
                                indexItem.year = optString("year")
                                indexItem.month = optString("month")
                                indexItem.day = optString("day")
                                indexItem.shareUrl = optString("share_url")
                                indexItem.position = optInt("position")
                                indexItem.width = optInt("width")
                                indexItem.height = optInt("height")
                                indexItem.orientation = optString("orientation")
                                indexItem.relativeImg = optString("uri")
                            }
                            // An item is added only after all its fields are set, so its list
                            // position equals its array index i.
                            list.add(indexItem)
                        }
                    }

                }
            }


        }!!

        // The list is wrapped even when empty, so callers always get a TarotListResp and never
        // null.
        return TarotListResp(list)
    }
}
