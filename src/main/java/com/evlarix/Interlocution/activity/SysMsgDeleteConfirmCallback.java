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
        // A message without an id is not sent, since an empty id is the clear-all request.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        this.activity.refreshMessages(id);
        // The row is looked up by id, so a changed list removes this message or nothing.
        if ((index = indexOfId(id)) >= 0) {
            this.adapter.messages.remove(index);
            // notifyDataSetChanged rebinds every row, so later rows get listeners with their new
            // positions.
            this.adapter.notifyDataSetChanged();
        }
    }

    private int indexOfId(String id) {
        for (int i = 0; i < this.adapter.messages.size(); i++) {
            if (id.equals(this.adapter.messages.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
