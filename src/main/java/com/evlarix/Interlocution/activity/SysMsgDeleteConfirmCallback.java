package com.evlarix.Interlocution.activity;

import android.text.TextUtils;

import com.evlarix.Interlocution.entity.SysMessage;
import com.evlarix.Interlocution.utils.CustomDialog;

/**
 * Deletes the message through the activity, then drops the row locally.
 */
public final class SysMsgDeleteConfirmCallback implements CustomDialog.ButtonCallback {
    public final SysMsgActivity activity;
    public final SysMessage message;
    public final int position;
    public final SysMsgActivity.MessageAdapter adapter;

    public SysMsgDeleteConfirmCallback(int position, SysMsgActivity.MessageAdapter messageAdapter, SysMsgActivity sysMsgActivity, SysMessage sysMessage) {
        this.activity = sysMsgActivity;
        this.message = sysMessage;
        this.position = position;
        this.adapter = messageAdapter;
    }

    @Override // com.evlarix.Interlocution.utils.CustomDialog.ButtonCallback
    public final void onSelect(int which) {
        int index;
        SysMessage sysMessage = this.message;
        String id = sysMessage.getId();
        int state = SysMsgActivity.DEFAULT_STATE;
        // refreshMessages runs even when the id is empty. Only the local removal depends on the
        // id.
        this.activity.refreshMessages(id);
        // The bounds check keeps a stale position from throwing IndexOutOfBoundsException. An
        // in-range stale index still removes whatever row is there now.
        if (!TextUtils.isEmpty(sysMessage.getId()) && (index = this.position) < this.adapter.messages.size()) {
            this.adapter.messages.remove(index);
            // notifyDataSetChanged rebinds every row, so later rows get listeners with their new
            // positions.
            this.adapter.notifyDataSetChanged();
        }
    }
}
