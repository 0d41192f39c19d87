/*
 * Turns the "items" array of a JSON response into a DivineTabResp holding one DivineTabEntity per
 * element, built from its id, title, method, icon, introduce and cover. A response without "items"
 * yields a DivineTabResp wrapping an empty list.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.DivineTabResp
import com.evlarix.Interlocution.entity.DivineTabEntity
import org.json.JSONObject

class DivineListParser : JSONParser<DivineTabResp>() {
    override fun parse(s: String?): DivineTabResp {
        val obj = JSONObject(s)
        val list = ArrayList<DivineTabEntity>()
        if (obj.has("items")) {
            val array = obj.optJSONArray("items")
            for (i in 0 until array.length()) {
                val o = array.optJSONObject(i)
                val id = o.optInt("id")
                val title = o.optString("title")
                val method = o.optString("method")
                val icon = o.optString("icon")
                val introduce = o.optString("introduce")
                val cover = o.optString("cover")
                // Entities keep the array's order.
                list.add(DivineTabEntity(id, title, method, icon, introduce, cover))
            }
        }
        return DivineTabResp(list)
    }
}
