/*
 * Dismiss hook for PopupWindows opened from a LiveChannelFragment. It passes the fragment's
 * hostActivity to LiveRoomActivity.cacheLimit.handle.
 */
package com.evlarix.Interlocution.fragment;

import android.widget.PopupWindow;

import com.evlarix.Interlocution.activity.LiveRoomActivity;

/**
 * When a popup closes, LiveRoomActivity.cacheLimit hides the host activity's navigation bar again.
 */
public final class LiveChannelPopupDismissListener implements PopupWindow.OnDismissListener {
    public final LiveChannelFragment fragment;

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        LiveChannelFragment liveChannelFragment = this.fragment;
        // The fragment field is read at dismiss time, so it follows whatever host activity the
        // fragment has at that moment.
        LiveRoomActivity.cacheLimit.handle(liveChannelFragment.hostActivity);
    }

    public LiveChannelPopupDismissListener(LiveChannelFragment liveChannelFragment) {
        this.fragment = liveChannelFragment;
    }
}
