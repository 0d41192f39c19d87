/*
 * Dismiss hook for dialogs opened from a LiveChannelFragment. It hands the fragment's hostActivity
 * to LiveRoomActivity.cacheLimit.handle when the dialog closes.
 */
package com.evlarix.Interlocution.fragment;

import android.content.DialogInterface;

import com.evlarix.Interlocution.activity.LiveRoomActivity;

/**
 * Dialog counterpart of the popup dismiss listener: cacheLimit hides the navigation bar again.
 */
public final class LiveChannelDialogDismissListener implements DialogInterface.OnDismissListener {
    public final LiveChannelFragment fragment;

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        LiveChannelFragment liveChannelFragment = this.fragment;
        // hostActivity is read when the dialog is dismissed, not when the listener is built, so
        // this always uses the fragment's host at that moment.
        LiveRoomActivity.cacheLimit.handle(liveChannelFragment.hostActivity);
    }

    public LiveChannelDialogDismissListener(LiveChannelFragment liveChannelFragment) {
        this.fragment = liveChannelFragment;
    }
}
