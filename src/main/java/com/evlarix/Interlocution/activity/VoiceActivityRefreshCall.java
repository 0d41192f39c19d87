package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Stateless singleton. invoke() calls the static VoiceActivity.refresh() and always returns null.
 */
public final class VoiceActivityRefreshCall implements a {

   public static final VoiceActivityRefreshCall INSTANCE = new VoiceActivityRefreshCall();

   private VoiceActivityRefreshCall() {
   }

   @Override
   public final Object invoke() {
      VoiceActivity.refresh();
      return null;
   }
}
