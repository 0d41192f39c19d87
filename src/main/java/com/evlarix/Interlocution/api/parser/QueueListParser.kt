/*
 * Converts the "items" array of a JSON response into a QueueListResp of QueueListBean entries, in
 * array order, each carrying avatar, id, name and rtm_uid.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.QueueListResp
import org.json.JSONObject

class QueueListParser : JSONParser<QueueListResp?>() {
    override fun parse(s: String?): QueueListResp {
        val resp = QueueListResp()
        val obj = JSONObject(s).optJSONArray("items")
        if (obj != null) {
            val items = ArrayList<QueueListResp.QueueListBean>()
            for (i in 0 until obj.length()) {
                // Non-object entries are skipped; with no "items" array the response's items field
                // keeps its default.
                val dataObj = obj.optJSONObject(i) ?: continue
                val bean = QueueListResp.QueueListBean()
                bean.avatar = dataObj.optString("avatar")
                bean.id = dataObj.optInt("id")
                bean.name = dataObj.optString("name")
                bean.rtm_uid = dataObj.optInt("rtm_uid")
                items.add(bean)
            }
            resp.items = items
        }
        return resp
    }
}
