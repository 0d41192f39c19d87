package com.evlarix.Interlocution.activity;

import f.c0.c.l;

/**
 * Stateless singleton. The argument must be an Integer and goes to VoiceActivity.type.
 */
public final class VoiceActivityTypeCall implements l {

   public static final VoiceActivityTypeCall INSTANCE = new VoiceActivityTypeCall();

   private VoiceActivityTypeCall() {
   }

   @Override
   public final Object invoke(Object value) {
      VoiceActivity.type((Integer) value);
      return null;
   }
}
