package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntegerHandler implements Function1 {
    public final VoiceActivity activity;

    public VoiceIntegerHandler(VoiceActivity voiceActivity) {
        this.activity = voiceActivity;
    }

    /**
     * Forwards to the activity's onCallErrorResult. Casts the argument to Integer.
     */
    @Override
    public final Object invoke(Object o) {
        this.activity.onCallErrorResult((Integer) o);
        return null;
    }
}
