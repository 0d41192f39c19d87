/*
 * Turns a JSON response into a NewBannerResp by copying every object in the "tabs" array into a
 * BannerEntity with its title, content colour, image and uri.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.NewBannerResp
import org.json.JSONObject

class BannerParser : JSONParser<NewBannerResp>() {
    override fun parse(s: String?): NewBannerResp {
        val ret = NewBannerResp()
        val obj = JSONObject(s)
        if (obj.has("tabs")) {
            val array = obj.optJSONArray("tabs")
            if (array != null) {
                val list = ArrayList<NewBannerResp.BannerEntity>()
                for (i in 0 until array.length()) {
                    // Non-object entries are skipped, and a missing or non-array "tabs" leaves the
                    // response's tabs at its default.
                    val object1 = array.optJSONObject(i) ?: continue
                    val bean = NewBannerResp.BannerEntity()
                    bean.title = object1.optString("title")
                    bean.content_color = object1.optString("content_color")
                    bean.image = object1.optString("image")
                    bean.uri = object1.optString("uri")
                    list.add(bean)
                }
                ret.tabs = list
            }
        }
        return ret
    }
}
