package com.evlarix.Interlocution.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The activity in front, as the screens record it, and the closing of all of them. */
public class ActivityStack {

    public static final ActivityStack instance = new ActivityStack();
    public static final ActivityStack stack = instance;

    public WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /** The open activities as ActivityLifecycleTracker lists them (made on its first use). */
    public java.util.LinkedList<Activity> activities;

    public Activity getCurrent() {
        Activity a = currentActivity == null ? null : currentActivity.get();
        return a != null ? a : ActivityTracker.getInstance().getCurrentActivity();
    }

    /** Finishes every activity of the app. */
    public void finishAll() {
        ActivityTracker.getInstance().closeAll();
    }
}
