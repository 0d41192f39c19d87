package com.evlarix.Interlocution;

import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.TimerTask;

/**
 * Shows the activity's toast when the timer fires. activity and its toast must be set before
 * scheduling.
 */
class MainActionActivity$1 extends TimerTask {
    MainActionActivity activity;

    @Override
    public void run() {
        Toast toast = activity.toast;
        toast.show();
        VdsAgent.showToast(toast);
    }
}
