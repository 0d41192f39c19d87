/*
 * On a long press, stores the adapter index, which is the list position minus one, as the
 * activity's pageIndex. If that index is in range, it asks for confirmation before deleting
 * through ActivityClickHandler mode 6.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evlarix.Interlocution.utils.DialogUtils;

public final class SystemMessageLongClickListener implements AdapterView.OnItemLongClickListener {
    public final SystemMessageActivity activity;

    public SystemMessageLongClickListener(SystemMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        int i = position - 1;
        SystemMessageActivity activity = this.activity;
        // pageIndex is stored even when out of range; position 0 stores -1, and no dialog is
        // shown.
        activity.pageIndex = i;
        if (i >= 0 && i < activity.messages.size()) {
            DialogUtils.showConfirmDialog(activity, "", "确定要删除这条消息吗？", "确认", new ActivityClickHandler(activity, 6));
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }
}
