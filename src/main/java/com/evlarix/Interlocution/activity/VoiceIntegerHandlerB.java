package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntegerHandlerB implements Function1 {
    public final VoiceActivity activity;

    public VoiceIntegerHandlerB(VoiceActivity voiceActivity) {
        this.activity = voiceActivity;
    }

    /**
     * Forwards to the activity's onInviteErrorResult. Casts the argument to Integer.
     */
    @Override
    public final Object invoke(Object o) {
        this.activity.onInviteErrorResult((Integer) o);
        return null;
    }
}
