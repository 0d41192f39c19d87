/*
 * Adapts a Kotlin one-argument function to MainFrameActivity: invoke casts its argument to String,
 * passes it to onGiftDotState and returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class MainFrameNameCallback implements Function1 {
    public final MainFrameActivity activity;

    public MainFrameNameCallback(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.onGiftDotState((String) value);
        return null;
    }
}
