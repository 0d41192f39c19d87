/*
 * Builds a FilterListResp from a two-level JSON structure: each object in "items" becomes a
 * FilterInfo with a title and icon, and each object in its nested "info" array becomes a
 * FilterEntity with alias, name and integer value. Non-object entries at either level are skipped
 * rather than failing the parse.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.FilterListResp
import com.evlarix.Interlocution.api.FilterListResp.FilterEntity
import com.evlarix.Interlocution.api.FilterListResp.FilterInfo
import org.json.JSONObject

class FilterListParser : JSONParser<FilterListResp?>() {
    /**
     * The override is declared non-null, so callers get a response object even when "items" is
     * absent.
     */
    override fun parse(s: String?): FilterListResp {
        val resp = FilterListResp()
        val array = JSONObject(s).optJSONArray("items")
        if (array != null) {
            val items = ArrayList<FilterInfo>()
            for (i in 0 until array.length()) {
                val `object` = array.optJSONObject(i) ?: continue
                val info = FilterInfo()
                info.title = `object`.optString("title")
                info.icon = `object`.optString("icon")
                val infos = `object`.optJSONArray("info")
                if (infos != null) {
                    val filterEntities = ArrayList<FilterEntity>()
                    for (j in 0 until infos.length()) {
                        val infoObject = infos.optJSONObject(j) ?: continue
                        val temp = FilterEntity()
                        temp.alias = infoObject.optString("alias")
                        temp.name = infoObject.optString("name")
                        temp.value = infoObject.optInt("value")
                        filterEntities.add(temp)
                    }
                    // When "info" is missing, info.info stays at its FilterInfo default while the
                    // item is still added.
                    info.info = filterEntities
                }
                items.add(info)
            }
            resp.items = items
        }
        return resp
    }
}
