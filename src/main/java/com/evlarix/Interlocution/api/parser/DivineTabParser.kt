/*
 * Converts a JSON body into an ApiListResponse holding one DivineTabEntity per element of the
 * "items" array, in array order.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.ApiListResponse
import com.evlarix.Interlocution.entity.DivineTabEntity
import org.json.JSONObject

/**
 * 占卜TabParser
 */
class DivineTabParser:BaseParser<ApiListResponse>() {
    override fun parse(data: String): ApiListResponse {
        // Malformed JSON throws JSONException here, before any entity is built.
        val divineTabDataBean = JSONObject(data)
        val divineTabEntitys = ArrayList<DivineTabEntity>()
        // Without an "items" key the response still wraps a list, just an empty one.
        if(divineTabDataBean.has("items")){
            val divineTabArray  = divineTabDataBean.optJSONArray("items")
            val length = divineTabArray.length()
            (0 until length).forEach {
                val divineTabEntityObj = divineTabArray.optJSONObject(it)
                // Missing fields fall back to org.json defaults: 0 for the id and an empty string
                // for each text field.
                val divineTabEntity  = DivineTabEntity(
                        id = divineTabEntityObj.optInt("id"),
                        title = divineTabEntityObj.optString("title") ,
                        method = divineTabEntityObj.optString("method") ,
                        icon = divineTabEntityObj.optString("icon") ,
                        introduce = divineTabEntityObj.optString("introduce") ,
                        cover = divineTabEntityObj.optString("cover")
                        )
                divineTabEntitys.add(divineTabEntity)
            }
        }
        return ApiListResponse(divineTabEntitys)
    }

}
