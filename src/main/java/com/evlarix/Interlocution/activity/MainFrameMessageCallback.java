/*
 * Adapts a Kotlin one-argument function to MainFrameActivity: invoke casts its argument to String,
 * passes it to onSelectDivine and returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class MainFrameMessageCallback implements Function1 {
    public final MainFrameActivity activity;

    public MainFrameMessageCallback(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.onSelectDivine((String) value);
        return null;
    }
}
