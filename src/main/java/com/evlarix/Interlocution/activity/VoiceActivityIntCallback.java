package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

/**
 * The argument must be an Integer, or the cast throws. It is passed to resetCallUnit.
 */
public final class VoiceActivityIntCallback implements Function1 {
    public final VoiceActivity activity;

    public VoiceActivityIntCallback(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.resetCallUnit((Integer) value);
        return null;
    }
}
