package com.evlarix.Interlocution.activity;

import android.app.Activity;

import com.evlarix.Interlocution.utils.ActivityStack;

import java.util.LinkedList;

/**
 * A delayed step of a screen's or tracker's work, by kind. Kind 3 (ActivityLifecycleTracker, 3 s
 * after an activity starts) drops the finished activities from the tracker's list.
 */
public final class ActivityActionRunnable implements Runnable {
    private final Object owner;
    private final int kind;

    public ActivityActionRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            LinkedList<Activity> activities = ActivityStack.instance.activities;
            if (activities != null) activities.removeIf(Activity::isFinishing);
        }
    }
}
