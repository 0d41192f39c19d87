package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

/**
 * Stateless singleton. The call screen's no-op failure callback (the built VoiceActivity gave it as code -> null); invoke() always returns null.
 */
public final class VoiceActivityModeCall implements Function1 {

   public static final VoiceActivityModeCall INSTANCE = new VoiceActivityModeCall();

   private VoiceActivityModeCall() {
   }

   @Override
   public final Object invoke(Object value) {
      return null;
   }
}
