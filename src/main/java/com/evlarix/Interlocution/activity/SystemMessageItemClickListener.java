/*
 * Maps a tapped row back to its SysMessage through the adapter, and hands the link to
 * AppUtils.openUri with SystemMessageActivity as context.
 */
package com.evlarix.Interlocution.activity;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.evlarix.Interlocution.entity.SysMessage;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.CommonUtils;

/**
 * Opens the URI attached to a tapped system message, with the activity's source tag appended as its ref.
 */
public final class SystemMessageItemClickListener implements AdapterView.OnItemClickListener {
    public final SystemMessageActivity activity;

    public SystemMessageItemClickListener(SystemMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SystemMessageActivity activity = this.activity;
        // List position 1 maps to adapter item 0, the same one-row offset the long-click listener
        // uses.
        SysMessage msg = (SysMessage)activity.adapter.getItem(position - 1);
        // A null message or a blank URI leaves the tap with no effect.
        if (msg != null && !CommonUtils.isBlank(msg.getUri())) {
            Uri uri = Uri.parse(AppUtils.appendRefParam(msg.getUri(), activity.getSourceTag()));
            String uriStr = uri.toString();
            AppUtils.openUri(activity, uriStr);
        }
    }
}
