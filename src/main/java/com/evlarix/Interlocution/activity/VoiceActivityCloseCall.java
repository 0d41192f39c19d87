package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton. The call screen's no-op success callback (the built VoiceActivity gave it as () -> null); invoke() always returns null.
 */
public final class VoiceActivityCloseCall implements Function0 {

   public static final VoiceActivityCloseCall INSTANCE = new VoiceActivityCloseCall();

   private VoiceActivityCloseCall() {
   }

   @Override
   public final Object invoke() {
      return null;
   }
}
