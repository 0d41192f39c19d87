package com.evlarix.Interlocution.fragment;

import android.widget.PopupWindow;

import com.evlarix.Interlocution.activity.LiveRoomActivity;

/**
 * When a popup closes, the fragment's live room is reported to LiveRoomActivity.cacheLimit.
 */
public final class LiveChannelPopupDismissListener implements PopupWindow.OnDismissListener {
    public final LiveChannelFragment fragment;

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        LiveChannelFragment liveChannelFragment = this.fragment;
        LiveRoomActivity.cacheLimit.onDialogDismissed(liveChannelFragment.liveRoom);
    }

    public LiveChannelPopupDismissListener(LiveChannelFragment liveChannelFragment) {
        this.fragment = liveChannelFragment;
    }
}
