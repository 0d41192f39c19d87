package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evlarix.Interlocution.net.RetrofitClient;

/**
 * The login flow's screen stack and the broadcasts the main screen and its tabs listen to:
 * "com.evlarix.login" after a login, "com.evlarix.person.update" after a profile change.
 */
public class ActivityUtils2 {

    public static final String ACTION_LOGIN = "com.evlarix.login";
    public static final String ACTION_PERSON_UPDATE = "com.evlarix.person.update";

    /** The main screen joins the stack, so that the login flow can close what stands behind it. */
    public static void init(Activity activity) {
        ActivityStackUtils.addActivity(activity);
    }

    public static void onLeave(Activity activity) {
        ActivityStackUtils.removeActivity(activity);
    }

    /** On the way to the main screen: the login flow's screens behind this one close. */
    public static void onLeaveToMain(Activity activity) {
        ActivityStackUtils.clearActivities(activity);
    }

    public static void onLoginSuccess(Context context) {
        send(context, ACTION_LOGIN);
    }

    public static void afterLogin(Context context) {
        send(context, ACTION_LOGIN);
    }

    public static void refreshAfterLogin(Context context) {
        send(context, ACTION_LOGIN);
    }

    public static void notifyProfileChanged(Context context) {
        send(context, ACTION_PERSON_UPDATE);
    }

    /** The last message changed. */
    public static void refresh(Context context) {
        ActivityStackUtils.update(context);
    }

    /** After a switch of server: the requests take the new one's headers. */
    public static void reset(Context context) {
        RetrofitClient.Companion.initHeaders();
    }

    private static void send(Context context, String action) {
        if (context == null) return;
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
