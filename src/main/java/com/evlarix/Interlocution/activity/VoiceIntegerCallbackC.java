package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntegerCallbackC implements Function1 {
    public static final VoiceIntegerCallbackC INSTANCE = new VoiceIntegerCallbackC();

    private VoiceIntegerCallbackC() {
    }

    /**
     * The call's no-op failure callback (given as code -> null); always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        return null;
    }
}
