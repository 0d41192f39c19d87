package com.evlarix.Interlocution.activity;

import f.c0.c.l;

/**
 * The argument must be an Integer, or the cast throws. It is passed to onGiftDotCount.
 */
public final class MainFrameTabCallback implements l {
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
