/*
 * Receives the result of a recent-contacts query from the NIM SDK. In mode 0 it fills
 * ClearRecordActivity's two contact lists and offers chat messages as a clearable type when any
 * contact qualifies. In other modes it passes the code and list on to a two-argument function
 * given as target.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.model.RecentContact

class RecentContactCallback(
    private val target: Any,
    private val mode: Int
) : RequestCallbackWrapper<Any?>() {
    override fun onResult(code: Int, result: Any?, exception: Throwable?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val contacts = result as List<RecentContact?>?
                if (code == 200 && contacts != null) {
                    val activity = target as ClearRecordActivity
                    // Both lists are created on first use and cleared on later results, so a
                    // repeated query replaces the earlier split instead of adding to it. A non-200
                    // code or a null list leaves them unchanged.
                    if (activity.recentContacts == null) {
                        activity.recentContacts = ArrayList()
                    } else {
                        activity.recentContacts!!.clear()
                    }
                    if (activity.pendingContacts == null) {
                        activity.pendingContacts = ArrayList()
                    } else {
                        activity.pendingContacts!!.clear()
                    }
                    for (recentContact in contacts) {
                        if (recentContact == null) continue
                        // Contacts whose id is in accountIds are kept apart; all others become
                        // pendingContacts, which ClearRecordSyncTask deletes when "message" is
                        // confirmed.
                        if (activity.accountIds.contains(recentContact.contactId)) {
                            activity.recentContacts?.add(recentContact)
                        } else {
                            activity.pendingContacts?.add(recentContact)
                        }
                    }
                    if (activity.pendingContacts!!.size > 0) {
                        activity.binding.contentLayout.visibility = View.VISIBLE
                        activity.binding.tvEmpty.visibility = View.GONE
                        // The contains check stops "message" from being added twice when results
                        // arrive more than once.
                        if (!activity.typeList.contains("message")) {
                            activity.typeList.add("message")
                        }
                        val adapter = activity.adapter
                        if (adapter != null) {
                            adapter.setTypeList(activity.typeList)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            else -> {
                val contacts = result as List<*>?
                @Suppress("UNCHECKED_CAST")
                (target as Function2<Any?, Any?, Any?>).invoke(code, contacts)
            }
        }
    }
}
