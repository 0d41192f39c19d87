/*
 * Reacts to a dialog closing in one of three ways chosen by mode, each casting the stored target
 * to its own type. Mode 0 closes a voice-to-chat screen, mode 1 hands a live fragment's host
 * activity to LiveRoomActivity.cacheLimit, and any other mode ends the session.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.evlarix.Interlocution.fragment.LiveChannelFragment;
import com.evlarix.Interlocution.utils.ActivityStack;
import com.evlarix.Interlocution.utils.LiveEventsKt;
import com.evlarix.Interlocution.utils.LoginSessionUtils;

public final class DismissActionListener implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int mode;

    public DismissActionListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Object obj = this.target;
        switch (this.mode) {
            // target must be a VoiceGoToChatActivity here.
            case 0:
                ((VoiceGoToChatActivity) obj).finish();
                return;
            case 1:
                // target must be a LiveChannelFragment; only its hostActivity is passed on.
                LiveRoomActivity.cacheLimit.handle(((LiveChannelFragment) obj).hostActivity);
                return;
            default:
                // Modes 2 and above all take this branch, with target an Activity.
                Activity activity = (Activity) obj;
                // Session data is cleared while this activity still exists to serve as its
                // context, before finishAll runs.
                LoginSessionUtils.clearSessionData(activity);
                // Posts the key as its own value through LiveEventsKt before the activities close.
                LiveEventsKt.setString("com.evlarix.kill_log", "com.evlarix.kill_log");
                ActivityStack.stack.finishAll();
                return;
        }
    }
}
