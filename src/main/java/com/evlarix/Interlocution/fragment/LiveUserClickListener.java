/*
 * A click listener that asks LiveChannelFragment to follow the given user. It passes the uid
 * converted with String.valueOf, so a numeric uid of 1024 becomes "1024".
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;

import com.evlarix.Interlocution.api.LiveUserResp;

public final class LiveUserClickListener implements View.OnClickListener {
    public final int action;
    public final LiveUserResp user;
    public final LiveChannelFragment fragment;

    public LiveUserClickListener(LiveChannelFragment liveChannelFragment, LiveUserResp liveUserResp, int action) {
        this.action = action;
        this.fragment = liveChannelFragment;
        this.user = liveUserResp;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both branches make the same call, so the value of action does not change the result.
        switch (this.action) {
            case 0:
                this.fragment.followUser(String.valueOf(this.user.getUid()));
                return;
            default:
                this.fragment.followUser(String.valueOf(this.user.getUid()));
                return;
        }
    }
}
