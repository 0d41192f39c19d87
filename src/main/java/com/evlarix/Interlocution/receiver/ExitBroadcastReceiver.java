/*
 * Ends the app's own process when any broadcast arrives while no user is logged in.
 */
package com.evlarix.Interlocution.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlarix.Interlocution.utils.UserPrefs;

public class ExitBroadcastReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        System.out.println("exit receiver.....");
        // A logged-in session keeps the process alive, so in that case only the log line is
        // printed.
        if (!UserPrefs.isLoggedIn()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
