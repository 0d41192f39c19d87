package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Stateless singleton. invoke() calls the static VoiceActivity.close() and always returns null.
 */
public final class VoiceActivityCloseCall implements a {

   public static final VoiceActivityCloseCall INSTANCE = new VoiceActivityCloseCall();

   private VoiceActivityCloseCall() {
   }

   @Override
   public final Object invoke() {
      VoiceActivity.close();
      return null;
   }
}
