/*
 * Adapts a Kotlin one-argument function to MainFrameActivity: invoke casts its argument to String,
 * passes it to onGoToGuide and returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class MainFrameTitleCallback implements Function1 {
    public final MainFrameActivity activity;

    public MainFrameTitleCallback(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.onGoToGuide((String) value);
        return null;
    }
}
