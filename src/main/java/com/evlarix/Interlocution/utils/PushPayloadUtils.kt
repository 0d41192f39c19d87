/*
 * Adds the stored nim_accid value to an outgoing IM message's push payload under sessionid,
 * creating an empty map first when the message has none.
 */
package com.evlarix.Interlocution.utils

import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlin.LazyThreadSafetyMode

object PushPayloadUtils {

    val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        PushPayloadUtils
    }

    fun addSessionIdToPushPayload(message: IMMessage) {
        var pushPayload = message.pushPayload
        if (pushPayload == null) {
            pushPayload = HashMap<String, Any>()
        }
        // With no stored id the key is left out, but the payload map is still set back on the
        // message.
        if (!PrefsManager.getSharedPrefs("data").getString(
                "nim_accid",
                ""
            ).isNullOrEmpty()
        )
            pushPayload["sessionid"] = PrefsManager.getSharedPrefs("data").getString("nim_accid", "").toString()
        message.pushPayload = pushPayload
    }
}
