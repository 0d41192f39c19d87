/*
 * Turns one API response into fragment or listener updates, casting target to whatever kind
 * expects, so a target of the wrong type throws at the cast. Gift-list requests report start,
 * completion and exceptions to an ApiRequestListener. Answer tips always reach the three-string
 * function, even on error. Filtered chat text is sent and displayed only on success.
 */
package com.evlarix.Interlocution.fragment

import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.CommonArrayResp
import com.evlarix.Interlocution.entity.AnswerTipsEntity
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.net.MyException
import app.api.ApiCallback

// kind 0: filtered chat message, 1: answer tips, otherwise: gift list
class LiveChannelResponseCallback(
    private val target: Any,
    private val kind: Int
) : ApiCallback<Any>() {
    override fun onStart() {
        when (kind) {
            0, 1 -> Unit
            else -> (target as ApiRequestListener<CommonArrayResp<LiveGiftBean?>?>).onPreExecute()
        }
    }

    override fun onSuccess(response: Any) {
        when (kind) {
            0 -> {
                val json = response as JsonObject
                val fragment = target as LiveChannelFragment
                // Skips the send entirely when the host activity is gone, so no message goes out
                // for a closed screen.
                if (!fragment.isActivityAlive()) {
                    return
                }
                // The text sent and shown is the server's filter_content value, so the channel
                // receives that filtered string.
                val filterContent = json.get("filter_content").asString.orEmpty()
                val entity = LiveMsgEntity().apply {
                    type = 0
                    text = filterContent
                }
                fragment.currentUser?.let {
                    // A null rtmUid falls back to uid 0; with no currentUser, uid and name keep
                    // the entity's defaults.
                    entity.uid = it.rtmUid ?: 0
                    entity.name = it.nickname.orEmpty()
                }
                entity.identifier = fragment.callStatus2
                entity.region = fragment.pageSize
                fragment.attachUserInfo(entity)
                fragment.channelHelper?.sendChannelMsg(entity)
                fragment.showBarrage(entity)
                fragment.roomId = ""
            }
            1 -> {
                val info = response as AnswerTipsEntity
                // Status 0 passes ask content, tips and uri; any other status passes empty ask and
                // tips but keeps the uri; onError passes three empty strings.
                if (info.status == 0) {
                    (target as (String, String, String) -> Any).invoke(info.ask_content, info.tips, info.uri)
                } else {
                    (target as (String, String, String) -> Any).invoke("", "", info.uri)
                }
                return
            }
            else -> {
                // Serializing the JsonObject back to text and reparsing it with a TypeToken keeps
                // Gson aware of the generic CommonArrayResp<LiveGiftBean?> type; the listener
                // always gets code 200.
                val result = com.google.gson.Gson().fromJson<CommonArrayResp<LiveGiftBean?>>(
                    (response as JsonObject).toString(),
                    object : com.google.gson.reflect.TypeToken<CommonArrayResp<LiveGiftBean?>>() {}.type
                )
                (target as ApiRequestListener<CommonArrayResp<LiveGiftBean?>?>).onComplete(200, result)
            }
        }
    }

    override fun onError(e: MyException) {
        when (kind) {
            0 -> Unit
            1 -> {
                (target as (String, String, String) -> Any).invoke("", "", "")
            }
            else -> {
                (target as ApiRequestListener<*>).onException(e)
            }
        }
    }
}
