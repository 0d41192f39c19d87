package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton. The call screen's no-op success callback (the built VoiceActivity gave it as () -> null); invoke() always returns null.
 */
public final class VoiceActivityClearCall implements Function0 {

   public static final VoiceActivityClearCall INSTANCE = new VoiceActivityClearCall();

   private VoiceActivityClearCall() {
   }

   @Override
   public final Object invoke() {
      return null;
   }
}
