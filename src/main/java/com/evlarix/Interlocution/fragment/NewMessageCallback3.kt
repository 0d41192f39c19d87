package com.evlarix.Interlocution.fragment

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.api.MessageBoxResp
import com.evlarix.Interlocution.entity.HomeMessageBean
import com.evlarix.Interlocution.utils.setInt

/**
 * type picks the action. 0 ends loading and shows the layouts, 1 handles a MessageBoxResp, and any
 * other value triggers a refresh.
 */
class NewMessageCallback3(
    val fragment: NewMessageFragment,
    val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                fragment.dismissLoading()
                fragment.setLayoutsVisible(true)
            }
            1 -> {
                // Only type 1 expects a MessageBoxResp, so any other payload throws
                // ClassCastException.
                val mb = p1 as MessageBoxResp
                // Results arriving after the host activity is gone or finishing are dropped.
                if (fragment.activity == null || fragment.activity!!.isFinishing) return
                val messages = mb.messages
                // With no messages, the list is built through buildMessageList instead.
                if (messages == null) {
                    fragment.buildMessageList()
                    return
                }
                // the system thread carries id 1000
                val systemMessage = messages.firstOrNull { it.thread_id == 1000 }
                // A refresh rebuilds the list from nothing: the system entry first, then the tarot
                // entry if an accid is stored.
                if (fragment.shouldRefresh) {
                    fragment.messageList = ArrayList()
                    if (systemMessage != null) {
                        // ts is in seconds, and the 1000L multiply gives milliseconds as a Long
                        // without Int overflow, for example 1700000000 to 1700000000000.
                        fragment.messageList?.add(
                            HomeMessageBean(
                                fragment.chatAdapter?.systemMessageKey ?: "",
                                systemMessage.title,
                                systemMessage.content,
                                "",
                                systemMessage.unread_cnt,
                                systemMessage.ts * 1000L
                            )
                        )
                        setInt(systemMessage.unread_cnt, "system_message_red_dot")
                    }
                    if (MyApplication.instance.accId.isNotEmpty()) {
                        fragment.messageList?.add(
                            HomeMessageBean(
                                fragment.chatAdapter?.serviceMessageKey ?: "",
                                fragment.requireContext().getString(R.string.tarot_miaomi),
                                fragment.summary,
                                MyApplication.instance.accId,
                                fragment.unreadCount,
                                fragment.lastTime
                            )
                        )
                    }
                    fragment.chatAdapter?.let {
                        it.messages = fragment.messageList
                        it.notifyDataSetChanged()
                    }
                } else {
                    // Without a refresh, only the system row is patched in place. It is found as
                    // the first item with an empty session id, matching how it is built above.
                    if (systemMessage != null) {
                        fragment.chatAdapter?.messages
                            ?.firstOrNull { it.messageSessionId == "" }
                            ?.apply {
                                messageName = systemMessage.title
                                messageContent = systemMessage.content
                                messageUnCount = systemMessage.unread_cnt
                                messageTime = systemMessage.ts * 1000L
                            }
                        fragment.chatAdapter?.notifyDataSetChanged()
                        setInt(systemMessage.unread_cnt, "system_message_red_dot")
                    }
                }
            }
            else -> {
                fragment.refreshMessages()
            }
        }
    }
}
