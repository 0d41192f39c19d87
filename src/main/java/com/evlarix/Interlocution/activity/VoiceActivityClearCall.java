package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Stateless singleton. invoke() calls the static VoiceActivity.clear() and always returns null.
 */
public final class VoiceActivityClearCall implements a {

   public static final VoiceActivityClearCall INSTANCE = new VoiceActivityClearCall();

   private VoiceActivityClearCall() {
   }

   @Override
   public final Object invoke() {
      VoiceActivity.clear();
      return null;
   }
}
