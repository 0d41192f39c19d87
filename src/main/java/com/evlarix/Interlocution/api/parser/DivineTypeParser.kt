/*
 * Maps each element of the "items" array to a PostTypeEntity holding its id and name, and stores
 * the list in a fresh PostTypeResp.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.PostTypeResp
import com.evlarix.Interlocution.entity.PostTypeEntity
import org.json.JSONObject

class DivineTypeParser : JSONParser<PostTypeResp>() {

    override fun parse(s: String?): PostTypeResp {
        val resp = PostTypeResp()
        val obj = JSONObject(s)
        if (obj.has("items")) {
            val array = obj.optJSONArray("items")
            val list = ArrayList<PostTypeEntity>()
            for (i in 0 until array!!.length()) {
                val title = PostTypeEntity()
                val item = array.optJSONObject(i)
                title.id = item.optInt("id")
                // The JSON key "name" is stored in the category field.
                title.category = item.optString("name")
                list.add(title)
            }
            // Without "items", items keeps the PostTypeResp default.
            resp.items = list
        }
        return resp
    }
}
