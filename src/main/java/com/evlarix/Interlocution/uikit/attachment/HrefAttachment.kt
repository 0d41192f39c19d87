/*
 * Turns the custom_msg object of an incoming payload into a CustomTextInfo tree: parseData fills
 * the title fields, then the options list, then the sub_title_skip block with its buttons.
 * packData returns null, so this type reads data but never writes it back. The type field is set
 * to "href" at construction.
 */
package com.evlarix.Interlocution.uikit.attachment

import com.evlarix.Interlocution.uikit.entity.CustomTextInfo
import org.json.JSONObject

class HrefAttachment() : MyCustomAttachment() {
    init { type = "href" }
    var customMsg: CustomTextInfo? = null


    override fun packData(): JSONObject? {
        return null
    }

    /**
     * json must be non-null, since the !! throws otherwise; when custom_msg is absent, customMsg
     * keeps its previous value.
     */
    override fun parseData(json: JSONObject?) {
        if (json!!.has("custom_msg")) {
            customMsg = CustomTextInfo()
            // A custom_msg that is not an object falls back to an empty one, so title and
            // sub_title become empty strings.
            val customMsgJson = json.optJSONObject("custom_msg") ?: JSONObject()
            customMsg!!.title = customMsgJson.optString("title")
            customMsg!!.sub_title = customMsgJson.optString("sub_title")
            val optionsJson = customMsgJson.optJSONArray("options")
            if (optionsJson != null) {
                val list = ArrayList<CustomTextInfo.Options>()
                val size = optionsJson.length()
                for (i in 0 until size) {
                    val itemJson = optionsJson.optJSONObject(i)
                    // Entries that are not objects are skipped, so [{"id":1},"x"] yields one
                    // option with id 1 and an empty title.
                    if (itemJson != null) {

                        val options = CustomTextInfo.Options()
                        options.id = itemJson.optInt("id")
                        options.title = itemJson.optString("title")
                        list.add(options)
                    }
                }
                // options stays null when the array is missing but becomes an empty list for [].
                customMsg!!.options = list
            }
            val subTitleSkip = customMsgJson.optJSONObject("sub_title_skip")
            if (subTitleSkip != null) {
                val option = CustomTextInfo.SubTitleSkip()
                option.content=  subTitleSkip.optString("content")
                val button = subTitleSkip.optJSONArray("button")
                if (button != null) {
                    val list = ArrayList<CustomTextInfo.SubTitleSkip.ButtonBean>()
                    val size = button.length()
                    for (i in 0 until size) {
                        val itemJson = button.optJSONObject(i)
                        if (itemJson != null) {
                            val customButtonBean = CustomTextInfo.SubTitleSkip.ButtonBean()
                            customButtonBean.name = itemJson.optString("name")
                            customButtonBean.uri = itemJson.optString("uri")
                            list.add(customButtonBean)
                        }
                    }
                    option.button = list
                }
                customMsg!!.sub_title_skip= option
            }
        }
    }
}
