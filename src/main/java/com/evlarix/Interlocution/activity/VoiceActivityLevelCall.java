package com.evlarix.Interlocution.activity;

import f.c0.c.l;

/**
 * Stateless singleton. The argument must be an Integer and goes to VoiceActivity.level.
 */
public final class VoiceActivityLevelCall implements l {

   public static final VoiceActivityLevelCall INSTANCE = new VoiceActivityLevelCall();

   private VoiceActivityLevelCall() {
   }

   @Override
   public final Object invoke(Object value) {
      VoiceActivity.level((Integer) value);
      return null;
   }
}
