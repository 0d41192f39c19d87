package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

public final class AgoraHandlerTask implements Function0 {
    public static final AgoraHandlerTask INSTANCE = new AgoraHandlerTask();

    private AgoraHandlerTask() {
    }

    /**
     * The call's no-op success callback (given as () -> null); always returns null.
     */
    @Override
    public final Object invoke() {
        return null;
    }
}
