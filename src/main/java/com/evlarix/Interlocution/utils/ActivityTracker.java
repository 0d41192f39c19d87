package com.evlarix.Interlocution.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the app that are alive, in the order they were created, and the one in front.
 * MyApplication's lifecycle callbacks feed it.
 */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        if (current.get() == activity) current = new WeakReference<>(null);
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public synchronized boolean hasActivity(Class<? extends Activity> cls) {
        for (Activity a : activities) {
            if (a.getClass() == cls && !a.isFinishing()) return true;
        }
        return false;
    }

    /** Finishes every tracked activity. */
    public synchronized void closeAll() {
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.isFinishing()) a.finish();
        }
        activities.clear();
    }

    /** Forgets the tracked activities without finishing them. */
    public synchronized void clear() {
        activities.clear();
    }
}
