package com.evlarix.Interlocution.activity;

import f.c0.c.l;

/**
 * The argument must be an Integer, or the cast throws. It is passed to updateCount.
 */
public final class VoiceActivityCountCallback implements l {
    public final VoiceActivity activity;

    public VoiceActivityCountCallback(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.updateCount((Integer) value);
        return null;
    }
}
