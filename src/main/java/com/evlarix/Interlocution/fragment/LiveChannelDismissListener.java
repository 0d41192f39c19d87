/*
 * Dismiss hook that resets the fragment's defaultVoiceTime to 5 and then calls closeLive with the
 * stored target string. One listener is built for each target.
 */
package com.evlarix.Interlocution.fragment;

import android.content.DialogInterface;

public final class LiveChannelDismissListener implements DialogInterface.OnDismissListener {
    public final String target;
    public final LiveChannelFragment fragment;

    public LiveChannelDismissListener(LiveChannelFragment liveChannelFragment, String target) {
        this.fragment = liveChannelFragment;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        LiveChannelFragment liveChannelFragment = this.fragment;
        // The reset comes before closeLive, so anything closeLive reads from defaultVoiceTime
        // already sees 5.
        liveChannelFragment.defaultVoiceTime = 5;
        liveChannelFragment.closeLive(this.target);
    }
}
