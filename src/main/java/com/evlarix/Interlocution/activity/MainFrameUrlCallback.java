/*
 * Adapts a Kotlin one-argument function to MainFrameActivity: invoke casts its argument to String,
 * passes it to onAuditOver and returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class MainFrameUrlCallback implements Function1 {
    public final MainFrameActivity activity;

    public MainFrameUrlCallback(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.onAuditOver((String) value);
        return null;
    }
}
