package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceAction implements Function0 {
    public static final VoiceAction INSTANCE = new VoiceAction();

    private VoiceAction() {
    }

    /**
     * The call's no-op success callback (given as () -> null); always returns null.
     */
    @Override
    public final Object invoke() {
        return null;
    }
}
