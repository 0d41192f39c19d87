package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of screens opened on the way through login and profile completion, which the login
 * flows close once the main screen is up; plus the helpers those flows call around it.
 */
public class ActivityStackUtils {

    /** Broadcast sent when the last tarot message changed, for the screens that show it. */
    public static final String ACTION_UPDATE = "com.evlarix.Interlocution.action.LAST_MESSAGE_UPDATED";

    private static final List<Activity> stack = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (!stack.contains(activity)) stack.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    /** Finishes the stacked activities other than the given one, and keeps only that one. */
    public static synchronized void finishOthers(Activity keep) {
        for (Activity a : new ArrayList<>(stack)) {
            if (a != keep && !a.isFinishing()) a.finish();
        }
        stack.clear();
        if (keep != null) stack.add(keep);
    }

    public static void finishOtherActivities(Activity keep) {
        finishOthers(keep);
    }

    /** Finishes every stacked activity (the given one too). */
    public static synchronized void finishAll(Activity activity) {
        for (Activity a : new ArrayList<>(stack)) {
            if (!a.isFinishing()) a.finish();
        }
        stack.clear();
        if (activity != null && !activity.isFinishing()) activity.finish();
    }

    /** Closes the screens of the login flow that stand behind the given one. */
    public static void clearActivities(Activity current) {
        finishOthers(current);
        removeActivity(current);
    }

    public static void clearLoginStack(Activity current) {
        clearActivities(current);
    }

    /** After a login: the login screens behind the new main screen are closed. */
    public static void onLoginComplete(Activity activity) {
        clearActivities(activity);
    }

    /** Drops the web pages' cookies, so that pages load as the newly logged-in user. */
    public static void clearWebCookies(Context context) {
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookies(null);
        cm.flush();
    }

    /** Tells the app's screens that the last message changed. */
    public static void update(Context context) {
        context.sendBroadcast(new Intent(ACTION_UPDATE).setPackage(context.getPackageName()));
    }

    static synchronized int size() {
        return stack.size();
    }
}
