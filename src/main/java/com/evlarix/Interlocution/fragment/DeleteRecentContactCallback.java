/*
 * Handles the confirm step for deleting a conversation in NewMessageFragment. It removes the
 * recent contact through the NIM MsgService and clears both the server history and the local
 * history. It then drops the row from the adapter's list and refreshes the list. Finally it either
 * hides the notify views or, when no conversations are left, loads recommendations instead.
 */
package com.evlarix.Interlocution.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;

import app.ui.adapter.HomeMessageAdapter;
import dialog.ConfirmCallback;

public final class DeleteRecentContactCallback implements ConfirmCallback {
    public final RecentContact contact;
    public final NewMessageFragment fragment;
    /**
     * This must be a valid index into recentContacts when the user confirms, because it is passed
     * straight to ArrayList.remove.
     */
    public final int position;

    @Override
    public final void onConfirm() {
        RecentContact recentContact = this.contact;
        // The contact id and session type used for both history clears are read from the same
        // RecentContact that is deleted here.
        NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
        NIMClient.getService(MsgService.class).clearServerHistory(recentContact.getContactId(), recentContact.getSessionType());
        NIMClient.getService(MsgService.class).clearChattingHistory(recentContact.getContactId(), recentContact.getSessionType());
        NewMessageFragment newMessageFragment = this.fragment;
        HomeMessageAdapter homeMessageAdapter = newMessageFragment.recommendAdapter;
        if (homeMessageAdapter != null) {
            ArrayList<RecentContact> arrayList = homeMessageAdapter.recentContacts;
            if (arrayList != null) {
                // ArrayList.remove(int) shifts every later row up by one, which is why the whole
                // data set is reported as changed instead of a single row.
                RecentContact recentContact2 = arrayList.remove(this.position);
            }
        }
        RecyclerView.Adapter adapter = newMessageFragment.recommendAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // If the adapter and its list exist and the list still has rows, the notify views are
        // hidden and the method returns. If the list is now empty, or the adapter or list is null,
        // control falls through to loadRecommend. For example, deleting the last of one contact
        // leaves an empty list, so recommendations load.
        HomeMessageAdapter homeMessageAdapter2 = newMessageFragment.recommendAdapter;
        if ((homeMessageAdapter2 != null ? homeMessageAdapter2.recentContacts : null) != null) {
            if (homeMessageAdapter2 == null) {
                newMessageFragment.hideNotifyViews();
                return;
            }
            ArrayList<RecentContact> arrayList2 = homeMessageAdapter2.recentContacts;
            if (arrayList2 == null || !arrayList2.isEmpty()) {
                newMessageFragment.hideNotifyViews();
                return;
            }
        }
        newMessageFragment.loadRecommend();
    }

    public DeleteRecentContactCallback(RecentContact recentContact, NewMessageFragment newMessageFragment, int position) {
        this.contact = recentContact;
        this.fragment = newMessageFragment;
        this.position = position;
    }
}
