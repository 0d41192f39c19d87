package com.evlarix.Interlocution.entity

import org.json.JSONObject

/**
 * The spreads of one navigation tab.
 */
class DivineListData(val dataList: ArrayList<DivineTabEntity>) {
    companion object {
        /** Reads {"items":[{"id","title","method","icon","introduce","cover"}]}; missing keys give 0 or "". */
        fun parse(data: String): DivineListData {
            val list = ArrayList<DivineTabEntity>()
            val items = JSONObject(data).optJSONArray("items")
            for (i in 0 until (items?.length() ?: 0)) {
                val o = items!!.getJSONObject(i)
                list.add(DivineTabEntity(o.optInt("id"), o.optString("title"), o.optString("method"),
                    o.optString("icon"), o.optString("introduce"), o.optString("cover")))
            }
            return DivineListData(list)
        }
    }
}
