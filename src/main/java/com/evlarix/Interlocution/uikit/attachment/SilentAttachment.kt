/*
 * Reads the event object of a silent payload into a CustomSilentInfo; packData returns null.
 */
package com.evlarix.Interlocution.uikit.attachment

import com.evlarix.Interlocution.uikit.entity.CustomSilentInfo
import org.json.JSONObject

class SilentAttachment: CustomAttachment("silent") {
    var customSilentInfo: CustomSilentInfo? = null
    override fun packData(): JSONObject? {
        return null
    }

    override fun parseData(json: JSONObject?) {
        // A null json makes the safe call yield null and the !! throws; without an event object,
        // customSilentInfo is left unchanged.
        if (json?.has("event")!!) {
            val event = json.optJSONObject("event")
            if (event != null) {
                customSilentInfo = CustomSilentInfo()
                customSilentInfo!!.alias = event.optString("alias")
                customSilentInfo!!.currency = event.optString("currency")
                customSilentInfo!!.value = event.optString("value")


            }
        }

    }
}
