package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Stateless singleton. invoke() calls the static VoiceActivity.stop() and always returns null.
 */
public final class VoiceActivityStopCall implements a {

   public static final VoiceActivityStopCall INSTANCE = new VoiceActivityStopCall();

   private VoiceActivityStopCall() {
   }

   @Override
   public final Object invoke() {
      VoiceActivity.stop();
      return null;
   }
}
