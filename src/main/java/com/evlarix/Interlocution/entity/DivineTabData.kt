package com.evlarix.Interlocution.entity

import org.json.JSONObject

/**
 * The spread navigation: each tab's title and its type id, in the server's order.
 */
class DivineTabData(val tabList: ArrayList<Pair<String, Int>>) {
    companion object {
        /** Reads {"items":[{"id":..,"title":..}]}; no "items" gives no tabs. */
        fun parse(data: String): DivineTabData {
            val tabs = ArrayList<Pair<String, Int>>()
            val items = JSONObject(data).optJSONArray("items")
            for (i in 0 until (items?.length() ?: 0)) {
                val item = items!!.getJSONObject(i)
                tabs.add(Pair(item.optString("title"), item.optInt("id")))
            }
            return DivineTabData(tabs)
        }
    }
}
