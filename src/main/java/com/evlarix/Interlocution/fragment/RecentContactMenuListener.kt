/*
 * On a recent-contact tap, opens an action sheet with two items. One deletes the chat through
 * DeleteRecentContactCallback, which is given the contact, the fragment and the row position. The
 * other toggles sticky-on-top through ToggleRecentTopCallback.
 */
package com.evlarix.Interlocution.fragment

import app.ui.adapter.HomeMessageAdapter
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.evlarix.Interlocution.R
import dialog.ActionSheetDialog

class RecentContactMenuListener(val fragment: NewMessageFragment): HomeMessageAdapter.OnItemClickListener {
    override fun onItemClick(data: RecentContact, position: Int) {
        val dialog = ActionSheetDialog(fragment.hostActivity)
        dialog.addItem(
            fragment.getString(R.string.main_msg_list_delete_chatting),
            DeleteRecentContactCallback(data,fragment,position)
        )
        // Any non-zero tag counts as pinned and offers the clear-sticky label. A tag of 0 offers
        // the sticky-on-top label.
        val cancelTop: String = if (data.tag != 0L) {
            fragment.getString(R.string.main_msg_list_clear_sticky_on_top)
        } else {
            fragment.getString(R.string.main_msg_list_sticky_on_top)
        }
        dialog.addItem(cancelTop,ToggleRecentTopCallback(data,fragment))
        dialog.show()
    }
}
