/*
 * Confirm step for the top toggle on a conversation. The RecentContact tag switches between 0 and
 * the current epoch milliseconds. The change is then saved through MsgService.updateRecent and the
 * fragment is told to reload its messages.
 */
package com.evlarix.Interlocution.fragment;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import dialog.ConfirmCallback;

public final class ToggleRecentTopCallback implements ConfirmCallback {
    public final RecentContact contact;
    public final NewMessageFragment fragment;

    public ToggleRecentTopCallback(RecentContact recentContact, NewMessageFragment newMessageFragment) {
        this.contact = recentContact;
        this.fragment = newMessageFragment;
    }

    @Override // dialog.ConfirmCallback
    public final void onConfirm() {
        RecentContact recentContact = this.contact;
        // Any non-zero tag is reset to 0. A tag of 0 becomes the current time, for example
        // 1700000000000, so a later toggle clears it again.
        if (recentContact.getTag() != 0) {
            recentContact.setTag(0L);
        } else {
            recentContact.setTag(System.currentTimeMillis());
        }
        // updateRecent runs before the reload, so loadMessages is called with the changed tag
        // already written through the service.
        NIMClient.getService(MsgService.class).updateRecent(recentContact);
        this.fragment.loadMessages();
    }
}
