/*
 * Click listener for MySettingActivity that opens one screen chosen by mode: 0 opens
 * MyAccountActivity, 1 opens FeedbackActivity and any other value opens NetworkDiagnosisActivity,
 * each started through Anko.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class MySettingClickListener implements View.OnClickListener {
    public final int mode;

    public final MySettingActivity activity;

    public MySettingClickListener(MySettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Pair[] params;
        switch (this.mode) {
            case 0:
                // An empty Pair array means the started intent carries no extras.
                params = new Pair[0];
                AnkoInternals.internalStartActivity(this.activity, MyAccountActivity.class, params);
                break;
            case 1:
                params = new Pair[0];
                AnkoInternals.internalStartActivity(this.activity, FeedbackActivity.class, params);
                break;
            default:
                params = new Pair[0];
                AnkoInternals.internalStartActivity(this.activity, NetworkDiagnosisActivity.class, params);
        }
    }
}
