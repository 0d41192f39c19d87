/*
 * Adapts a Kotlin one-argument function to MainFrameActivity: invoke casts its argument to
 * Integer, passes it to onGiftDotCount and returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class MainFrameTabCallback implements Function1 {
    public final MainFrameActivity activity;

    public MainFrameTabCallback(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.onGiftDotCount((Integer) value);
        return null;
    }
}
