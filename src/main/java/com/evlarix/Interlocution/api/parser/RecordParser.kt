/*
 * Reads counts for three record kinds, ask, chat and divination, from a JSON object into a
 * RecordResp. Each part is filled only when its key holds a JSON object, and divination also
 * collects a list of accids strings.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.RecordResp
import org.json.JSONObject

class RecordParser : JSONParser<RecordResp>() {
    override fun parse(s: String?): RecordResp {

        return RecordResp().also { resp ->
            val json = JSONObject(s)
            val ask = json.optJSONObject("ask")
            val chat = json.optJSONObject("chat")
            val divination = json.optJSONObject("divination")
            // A missing or non-object "ask" leaves resp.ask unset rather than creating a Bean with
            // count 0; chat and divination follow the same rule.
            ask?.let {
                val bean = RecordResp.Bean()
                bean.count = (it.optInt("count"))
                resp.ask = bean
            }
            chat?.let {
                val bean = RecordResp.Bean()
                bean.count = (it.optInt("count"))
                resp.chat = bean
            }
            divination?.let { obj ->
                val bean = RecordResp.DivinationBean()
                bean.count = (obj.optInt("count"))
                // accids keeps the JSON order, and each element goes through optString, so
                // non-string values are stored in their string form.
                obj.optJSONArray("accids")?.let { array ->
                    bean.accids = (ArrayList<String>().also {
                        for (i in 0 until array.length()) {
                            it.add(array.optString(i))
                        }
                    })
                }
                resp.divination = bean
            }
        }
    }
}
