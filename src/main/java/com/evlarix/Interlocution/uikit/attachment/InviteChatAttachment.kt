/*
 * Reads an invite payload into timing fields, a link and a CustomChatInfo built from its chat_data
 * object; packData returns null, so nothing is written back.
 */
package com.evlarix.Interlocution.uikit.attachment

import com.evlarix.Interlocution.uikit.entity.CustomChatInfo
import org.json.JSONObject

class InviteChatAttachment : CustomAttachment("invite_chat") {
    var customChatInfo: CustomChatInfo? = null
    var create_time: Int? = null
    var expire_time: Int? = null
    var uri: String? = null
    override fun packData(): JSONObject? {
        return null
    }

    override fun parseData(json: JSONObject?) {
        if (json != null) {
            // customChatInfo is created for any non-null json, so a missing chat_data leaves it
            // with zeros and null content; missing times become 0 rather than null.
            customChatInfo = CustomChatInfo()
            create_time = json.optInt("create_time")
            expire_time = json.optInt("expire_time")
            uri = json.optString("uri")
            val chat_data = json.optJSONObject("chat_data")
            if (chat_data != null) {
                customChatInfo!!.time = chat_data.optInt("time")
                customChatInfo!!.free_time = chat_data.optInt("free_time")
                customChatInfo!!.price = chat_data.optInt("price")
                val contentJson = chat_data.optJSONArray("content")
                if (contentJson != null) {

                    val size = contentJson.length()
                    val content = ArrayList<String>()
                    for (i in 0 until size) {
                        // optString yields a string for every index, so content has as many
                        // entries as the array.
                        content.add(contentJson.optString(i))
                    }

                    customChatInfo!!.content = content
                }

            }
        }
    }
}
