/*
 * Runs the action for a button chosen in a CustomDialog on the live channel screen, acting on the
 * fragment it was built with. The mode fixed at construction picks the action, and the index
 * passed to onSelect is not read, so every button of that dialog does the same thing.
 */
package com.evlarix.Interlocution.fragment;

import com.evlarix.Interlocution.utils.CustomDialog;
import com.evlarix.Interlocution.utils.live.LiveChannelHelper;

public final class ChannelRoleCallback implements CustomDialog.ButtonCallback {
    public ChannelRoleCallback(LiveChannelFragment mLiveChannelFragment, int mode) {
        this.mode = mode;
        this.fragment = mLiveChannelFragment;
    }


    public final int mode;
    public final LiveChannelFragment fragment;

    @Override
    public final void onSelect(int i) {
        switch (this.mode) {
            case 0:
                this.fragment.closeLive("doClose_dialog");
                break;
            default:
                Integer value = null;
                LiveChannelFragment mLiveChannelFragment = this.fragment;
                LiveChannelHelper channelHelper = mLiveChannelFragment.channelHelper;
                if (channelHelper != null) {
                    // Asks the channel helper to switch the client role to 2; when the fragment
                    // has no helper, value stays null and nothing further happens.
                    value = channelHelper.changeClientRole(2);
                }
                // Only a negative result counts as failure: for example, -3 shows the tip and
                // closes the room with the event name yuyin_change_role_-3, while zero or a
                // positive result leaves the channel open.
                if (value != null && value < 0) {
                    LiveChannelHelper channelHelper2 = mLiveChannelFragment.channelHelper;
                    if (channelHelper2 != null) {
                        channelHelper2.Tips("挂断失败，正在退出直播间");
                    }
                    mLiveChannelFragment.closeLive("yuyin_change_role_" + value);
                }
                break;
        }
    }
}
