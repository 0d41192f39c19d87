package com.evlarix.Interlocution.activity;

import f.c0.c.l;

/**
 * The argument must be a String, or the cast throws. It is passed to onGiftDotState.
 */
public final class MainFrameNameCallback implements l {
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
