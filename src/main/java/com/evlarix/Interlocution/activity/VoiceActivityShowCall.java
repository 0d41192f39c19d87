package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Stateless singleton. invoke() calls the static VoiceActivity.show() and always returns null.
 */
public final class VoiceActivityShowCall implements a {

   public static final VoiceActivityShowCall INSTANCE = new VoiceActivityShowCall();

   private VoiceActivityShowCall() {
   }

   @Override
   public final Object invoke() {
      VoiceActivity.show();
      return null;
   }
}
