package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton. The call screen's no-op success callback (the built VoiceActivity gave it as () -> null); invoke() always returns null.
 */
public final class VoiceActivityPauseCall implements Function0 {

   public static final VoiceActivityPauseCall INSTANCE = new VoiceActivityPauseCall();

   private VoiceActivityPauseCall() {
   }

   @Override
   public final Object invoke() {
      return null;
   }
}
