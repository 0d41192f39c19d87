package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Stateless singleton. invoke() calls the static VoiceActivity.pause() and always returns null.
 */
public final class VoiceActivityPauseCall implements a {

   public static final VoiceActivityPauseCall INSTANCE = new VoiceActivityPauseCall();

   private VoiceActivityPauseCall() {
   }

   @Override
   public final Object invoke() {
      VoiceActivity.pause();
      return null;
   }
}
