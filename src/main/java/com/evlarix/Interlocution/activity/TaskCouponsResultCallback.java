/*
 * Adapts a Kotlin three-argument function to TaskCouponsActivity: invoke casts its arguments to
 * Integer, String and Integer in that order, passes them to updateSignView and returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function3;

public final class TaskCouponsResultCallback implements Function3 {
    public final TaskCouponsActivity activity;

    public TaskCouponsResultCallback(TaskCouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        activity.updateSignView((Integer) first, (String) second, (Integer) third);
        return null;
    }
}
