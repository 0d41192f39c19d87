package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class AgoraIntegerCallback implements Function1 {
    public static final AgoraIntegerCallback INSTANCE = new AgoraIntegerCallback();

    private AgoraIntegerCallback() {
    }

    /**
     * The call's no-op failure callback (given as code -> null); always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        return null;
    }
}
