// Stand-in for the NetEase NIM UIKit (not served on Maven Central): what the recent-contact list asks of its host.
package com.netease.nim.uikit.business.recent;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** The summary of a tip message, or null for its content. */
    String getDigestOfTipMsg(RecentContact recent);

    /** The summary of an attachment, or null for the default. */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    /** The empty area was clicked. */
    void onClick(RecyclerView nullHint, LinearLayout emptyLayout);

    /** The list is empty: the host may fill nullHint. */
    void setEmptyData(RecyclerView nullHint, LinearLayout emptyLayout);
}
