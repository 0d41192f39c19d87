package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evlarix.Interlocution.activity.WebBrowserActivity;
import com.evlarix.Interlocution.api.EventMessage;
import com.evlarix.Interlocution.net.RetrofitClient;

import org.greenrobot.eventbus.EventBus;

/** Closing the app's screens, and the steps the login screens take once the server let the user in. */
public class ActivityUtils {

    /** Told whether the screen that logged in is still there to go on. */
    public interface LoginRouterListener {
        default void onRouteSuccess() {
        }

        default void onRouteSkipped() {
        }

        default void onSuccess() {
        }

        default void onFailure() {
        }
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Finishes every alive screen of the app, the given one too. */
    public static void finishAll(Activity activity) {
        ActivityTracker.getInstance().closeAll();
        ActivityStackUtils.finishAll(activity);
    }

    public static void finishAllActivities(Activity activity) {
        finishAll(activity);
    }

    /** Drops the web pages' cookies (after a switch of server). */
    public static void clear(Context context) {
        ActivityStackUtils.clearWebCookies(context);
    }

    /** Tells the screens that show the profile that it changed. */
    public static void notifyProfileUpdated(Context context) {
        ActivityUtils2.notifyProfileChanged(context);
    }

    /** The screen moved on to the next step: the login screens behind it and it close. */
    public static void onNavigated(Activity activity) {
        ActivityStackUtils.onLoginComplete(activity);
        activity.finish();
    }

    /** Opens the page the server redirects the new login to, and closes the login screens. */
    public static void openUrl(Activity activity, String url) {
        afterLogin(activity);
        Intent intent = new Intent();
        intent.setClass(activity, WebBrowserActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        onNavigated(activity);
    }

    public static void routeAfterLogin(Activity activity, String url) {
        openUrl(activity, url);
    }

    /** After a login: the requests and pages take the new user, then the screen goes on if it is still there. */
    public static void routeAfterLogin(Activity activity, Object response, LoginRouterListener listener) {
        if (isDestroyed(activity)) {
            listener.onRouteSkipped();
            return;
        }
        afterLogin(activity);
        listener.onRouteSuccess();
    }

    public static void handleLogin(Activity activity, Object response, LoginRouterListener listener) {
        if (isDestroyed(activity)) {
            listener.onFailure();
            return;
        }
        afterLogin(activity);
        listener.onSuccess();
    }

    private static void afterLogin(Activity activity) {
        ActivityStackUtils.clearWebCookies(activity);
        RetrofitClient.Companion.initHeaders();
        EventBus.getDefault().post(new EventMessage("log_status_changed"));
        ActivityUtils2.refreshAfterLogin(activity);
    }
}
