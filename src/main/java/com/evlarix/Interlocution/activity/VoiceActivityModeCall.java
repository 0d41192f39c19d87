package com.evlarix.Interlocution.activity;

import f.c0.c.l;

/**
 * Stateless singleton. The argument must be an Integer and goes to VoiceActivity.mode.
 */
public final class VoiceActivityModeCall implements l {

   public static final VoiceActivityModeCall INSTANCE = new VoiceActivityModeCall();

   private VoiceActivityModeCall() {
   }

   @Override
   public final Object invoke(Object value) {
      VoiceActivity.mode((Integer) value);
      return null;
   }
}
