/*
 * Long-press handler for a system message row that shows a confirm dialog before deletion. It
 * passes the row position, adapter, activity and message to a SysMsgDeleteConfirmCallback, which
 * runs when the dialog's button is selected.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.view.View;

import com.evlarix.Interlocution.entity.SysMessage;
import com.evlarix.Interlocution.utils.DialogUtils;

public final class SysMsgDeleteClickListener implements View.OnLongClickListener {
    public final SysMsgActivity.MessageAdapter adapter;
    public final SysMsgActivity activity;
    public final SysMessage message;
    public final int position;

    public SysMsgDeleteClickListener(int position, SysMsgActivity.MessageAdapter messageAdapter, SysMsgActivity sysMsgActivity, SysMessage sysMessage) {
        this.adapter = messageAdapter;
        this.activity = sysMsgActivity;
        this.message = sysMessage;
        this.position = position;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        SysMsgActivity.MessageAdapter messageAdapter = this.adapter;
        // The dialog is shown on the adapter's own activity, not on the activity field.
        Activity hostActivity = messageAdapter.activity;
        SysMessage sysMessage = this.message;
        int index = this.position;
        SysMsgActivity sysMsgActivity = this.activity;
        DialogUtils.showConfirmDialog(hostActivity, "提示", "确定要删除这条消息吗？", "确定", new SysMsgDeleteConfirmCallback(index, messageAdapter, sysMsgActivity, sysMessage));
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
