package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Stateless singleton. invoke() calls the static VoiceActivity.hide() and always returns null.
 */
public final class VoiceActivityHideCall implements a {

   public static final VoiceActivityHideCall INSTANCE = new VoiceActivityHideCall();

   private VoiceActivityHideCall() {
   }

   @Override
   public final Object invoke() {
      VoiceActivity.hide();
      return null;
   }
}
