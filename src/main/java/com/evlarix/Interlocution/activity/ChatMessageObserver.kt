/*
 * Keeps the chat screen's rows in step with message events from the NIM SDK. Only an IMMessage of
 * the activity's own session is handled: the row whose message has the same uuid gets the new
 * object and is redrawn in place.
 */
package com.evlarix.Interlocution.activity

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.entity.NewImChatBean
import java.io.Serializable

class ChatMessageObserver(val activity: NewImChatActivity) : Observer<Any?>,
    Serializable {
    override fun onEvent(event: Any?) {
        val message = event as IMMessage?
        if (message != null && message.sessionId == activity.sessionId) {
            var imChatBean: NewImChatBean? = null
            val adapter = activity.adapter
            val items = activity.adapter?.messages
            if (items != null && adapter != null) {
                // No match leaves the list untouched, and only the first row with that uuid
                // changes.
                imChatBean = items.firstOrNull { message.uuid == it?.message?.uuid }
            }
            if (imChatBean != null) {
                val i = activity.adapter?.messages?.indexOf(imChatBean) ?: return
                activity.adapter?.messages?.get(i)?.message = message
                activity.adapter?.notifyItemChanged(i)
            }
        }
    }
}
