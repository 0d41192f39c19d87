/*
 * Handles two navigation clicks on the settings page chosen by mode: mode 0 opens
 * RemindSettingActivity and any other mode closes the settings page.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class MySettingNavListener implements View.OnClickListener {
    public final MySettingActivity activity;
    public final int mode;

    public MySettingNavListener(MySettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MySettingActivity activity = this.activity;
        int mode = this.mode;
        // Any non-zero mode only finishes the activity.
        if (mode != 0) {
            int initialMode = MySettingActivity.initialMode;
            activity.finish();
            return;
        }
        int initialMode = MySettingActivity.initialMode;
        // The empty Pair array means the new activity gets no intent extras.
        AnkoInternals.internalStartActivity(activity, RemindSettingActivity.class, new Pair[0]);
    }
}
