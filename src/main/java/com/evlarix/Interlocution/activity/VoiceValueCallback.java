/*
 * Adapts a one-argument Kotlin function to the voice screen: invoke casts its argument to Integer,
 * passes it to onOperationFailedResult and returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceValueCallback implements Function1 {
    public final VoiceActivity activity;

    public VoiceValueCallback(VoiceActivity voiceActivity) {
        this.activity = voiceActivity;
    }

    @Override
    public final Object invoke(Object o) {
        this.activity.onOperationFailedResult((Integer) o);
        return null;
    }
}
