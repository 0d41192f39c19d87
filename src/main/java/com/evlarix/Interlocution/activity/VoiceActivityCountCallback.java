package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

/**
 * The argument must be an Integer, or the cast throws. It is passed to prepareWithCodeResult.
 */
public final class VoiceActivityCountCallback implements Function1 {
    public final VoiceActivity activity;

    public VoiceActivityCountCallback(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.prepareWithCodeResult((Integer) value);
        return null;
    }
}
