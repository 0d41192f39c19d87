// Stand-in for the GrowingIO Android agent (com.growingio.android:vds-android-agent, not served on Maven Central): analytics;
// these hooks were put in by GrowingIO's bytecode plugin beside calls the app makes itself
// (every setVisibility, show, notify, add is done by the caller), so each one only reports, and
// reports nothing here.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

public class VdsAgent {
    public static void onClick(Object listener, View view) { }

    public static void lambdaOnClick(View view) { }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) { }

    public static void lambdaOnItemClick(AdapterView<?> parent, View view, int position, long id) { }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) { }

    public static void lambdaOnCheckedChangeRadioGroup(RadioGroup group, int checkedId) { }

    public static void onOptionsItemSelected(Object owner, MenuItem item) { }

    public static void handleClickResult(Boolean result) { }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) { }

    public static void onNewIntent(Object activity, Intent intent) { }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) { }

    public static void onFragmentTransactionAdd(Object transaction, int containerId, Object fragment, Object result) { }

    public static void onFragmentTransactionReplace(Object transaction, int containerId, Object fragment, Object result) { }

    public static void onNotify(NotificationManager manager, int id, Notification notification) { }

    public static void onPendingIntentGetActivityShortBefore(Context context, int requestCode, Intent intent, int flags) { }

    public static void onPendingIntentGetActivityShortAfter(Context context, int requestCode, Intent intent, int flags, PendingIntent result) { }

    public static void onSetViewVisibility(View view, int visibility) { }

    public static void showAsDropDown(PopupWindow popup, View anchor) { }

    public static void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff) { }

    public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) { }

    public static void showDialog(Dialog dialog) { }

    public static void showToast(Toast toast) { }
}
