/*
 * Works as a one-argument function whose argument depends on type. Type 0 gets a new session id,
 * type 1 gets the list of HomeMessageBean to show, and any other type gets a string that only
 * triggers a reload. Every branch works on the NewMessageFragment's list, adapters and layouts.
 */
package com.evlarix.Interlocution.fragment

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.entity.HomeMessageBean

class NewMessageCallback(
    private val fragment: NewMessageFragment,
    private val type: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val f = fragment
                val sessionId = p1 as String
                // Nothing happens once the activity is gone or finishing. The session id is stored
                // as MyApplication.instance.accId first, and if some entry in messageList already
                // has that session id, the list is only reloaded and no entry is added.
                if (f.activity != null && !f.activity!!.isFinishing) {
                    MyApplication.instance.accId = sessionId
                    if (!f.messageList.isNullOrEmpty()) {
                        for (entity in f.messageList!!) {
                            if (entity.messageSessionId == sessionId) {
                                f.loadMessages()
                                return
                            }
                        }
                    }
                    val serviceKey = f.chatAdapter?.serviceMessageKey ?: ""
                    // The new entry takes its service key from chatAdapter (empty when there is no
                    // adapter), the tarot_miaomi string, and the fragment's summary, unreadCount
                    // and lastTime. After it is appended, its position is the last index: for
                    // example, 3 once the list has 4 items, or 0 when messageList is null.
                    val newEntity = HomeMessageBean(
                        serviceKey,
                        f.getString(R.string.tarot_miaomi),
                        f.summary,
                        sessionId,
                        f.unreadCount,
                        f.lastTime
                    )
                    f.messageList?.add(newEntity)
                    f.chatAdapter?.let {
                        it.messages = f.messageList
                        it.notifyDataSetChanged()
                    }
                    val position = f.messageList?.let { it.size - 1 } ?: 0
                    f.chatAdapter?.notifyItemInserted(position)
                    f.loadMessages()
                }
            }
            1 -> {
                val messages = p1 as ArrayList<HomeMessageBean>?
                val f = fragment
                // Loading is dismissed before the activity check, so it goes away even when the
                // result is dropped. A null or empty list calls setLayoutsVisible(true); otherwise
                // setLayoutsVisible(false) is called and the list is given to listAdapter.
                f.dismissLoading()
                if (f.activity != null && !f.activity!!.isFinishing) {
                    if (messages.isNullOrEmpty()) {
                        f.setLayoutsVisible(true)
                    } else {
                        f.setLayoutsVisible(false)
                        f.listAdapter?.submitList(messages)
                    }
                }
            }
            else -> {
                // The argument is only cast, and the cast fails for a value that is not a String.
                p1 as String
                fragment.loadMessages()
            }
        }
    }
}
