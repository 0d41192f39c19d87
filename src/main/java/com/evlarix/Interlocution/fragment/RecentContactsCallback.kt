/*
 * Applies the recent-contacts query result to NewMessageFragment. unreadCount, summary and
 * lastTime are reset first, and only the contact whose id equals the app's accId refills them,
 * along with its row in chatAdapter. All other contacts are sorted and given to recommendAdapter.
 * A failed code shows a toast and reveals the layouts when the recommend list is empty. An empty
 * result or no other contacts triggers loadRecommend.
 */
package com.evlarix.Interlocution.fragment

import android.widget.Toast
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import java.util.Objects

/**
 * 最近联系人列表回调。
 */
class RecentContactsCallback(
    private val fragment: NewMessageFragment
) : (Int, MutableList<RecentContact>?) -> Unit {

    override fun invoke(code: Int, contacts: MutableList<RecentContact>?) {
        if (fragment.activity == null || fragment.activity?.isFinishing == true) return
        // The reset means these fields stay 0, "" and 0L whenever no accId contact matches a chat
        // row.
        fragment.unreadCount = 0
        fragment.summary = ""
        fragment.lastTime = 0L
        // Both sides are cut to Short, so only the low 16 bits of code are compared with 200.
        if (code.toShort() != 200.toShort()) {
            fragment.recommendAdapter?.let { adapter ->
                if (adapter.itemCount <= 0) fragment.setLayoutsVisible(true)
            }
            Toast.makeText(fragment.activity, fragment.getString(R.string.failed_to_get_contact, code), Toast.LENGTH_SHORT).show()
            return
        }
        if (!contacts.isNullOrEmpty()) {
            val contactList = arrayListOf<RecentContact>()
            for (contact in contacts) {
                if (Objects.equals(contact.contactId, MyApplication.instance.accId)) {
                    // index becomes the first chatAdapter message whose session id is accId, or
                    // stays -1 if there is none, in which case the contact is dropped.
                    var index = -1
                    fragment.chatAdapter?.messages?.let { messages ->
                        messages.forEachIndexed { i, homeMessageBean ->
                            if (index < 0 && Objects.equals(homeMessageBean.messageSessionId, MyApplication.instance.accId)) index = i
                        }
                    }
                    if (index >= 0) {
                        fragment.chatAdapter!!.messages?.get(index)?.let { item ->
                            item.messageSessionId = contact.contactId
                            item.messageContent = fragment.chatAdapter?.getSummary(contact)
                            item.messageUnCount = contact.unreadCount
                            item.messageTime = contact.time
                        }
                        fragment.unreadCount = contact.unreadCount
                        fragment.summary = fragment.chatAdapter?.getSummary(contact).toString()
                        fragment.lastTime = contact.time
                        // Only the matched row is redrawn here; the full notify below redraws it
                        // again.
                        fragment.chatAdapter?.notifyItemChanged(index)
                    }
                } else {
                    contactList.add(contact)
                }
            }
            // If accId was the only contact, recommendations are loaded; otherwise the notify
            // views are hidden.
            if (contactList.isEmpty()) fragment.loadRecommend() else fragment.hideNotifyViews()
            // Sorting is skipped for 0 or 1 contacts, where the order cannot change.
            if (contactList.size > 1) contactList.sortWith(NewMessageFragment.RecentContactComparator<RecentContact>())
            fragment.recommendAdapter?.let { adapter ->
                adapter.recentContacts = contactList
                adapter.notifyDataSetChanged()
            }
            fragment.chatAdapter?.notifyDataSetChanged()
        } else {
            // A null or empty list loads recommendations and clears the recent contacts shown by
            // the adapter.
            fragment.loadRecommend()
            fragment.recommendAdapter?.let { adapter ->
                adapter.recentContacts = arrayListOf()
                adapter.notifyDataSetChanged()
            }
        }
    }
}
