// Stand-in for the NetEase NIM SDK (not served on Maven Central): how incoming messages are notified in the status bar.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
    public boolean ring = true;
    public boolean vibrate = true;
    public boolean notificationFolded = true;
    public Class<? extends Activity> notificationEntrance;
}
