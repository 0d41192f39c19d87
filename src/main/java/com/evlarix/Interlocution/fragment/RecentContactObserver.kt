package com.evlarix.Interlocution.fragment

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * Registered by NewMessageFragment while its view lives: any change of the recent contacts
 * reloads the message list.
 */
class RecentContactObserver(private val fragment: NewMessageFragment) : Observer<List<RecentContact>> {
    override fun onEvent(contacts: List<RecentContact>) {
        if (fragment.activity == null || fragment.activity!!.isFinishing) return
        fragment.loadMessages()
    }
}
