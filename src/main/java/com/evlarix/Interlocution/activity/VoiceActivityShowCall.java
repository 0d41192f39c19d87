package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton. The call screen's no-op success callback (the built VoiceActivity gave it as () -> null); invoke() always returns null.
 */
public final class VoiceActivityShowCall implements Function0 {

   public static final VoiceActivityShowCall INSTANCE = new VoiceActivityShowCall();

   private VoiceActivityShowCall() {
   }

   @Override
   public final Object invoke() {
      return null;
   }
}
