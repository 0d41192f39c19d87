package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Stateless singleton. invoke() calls the static VoiceActivity.reset() and always returns null.
 */
public final class VoiceActivityResetCall implements a {

   public static final VoiceActivityResetCall INSTANCE = new VoiceActivityResetCall();

   private VoiceActivityResetCall() {
   }

   @Override
   public final Object invoke() {
      VoiceActivity.reset();
      return null;
   }
}
