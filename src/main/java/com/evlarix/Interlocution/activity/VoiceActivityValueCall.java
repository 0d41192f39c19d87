package com.evlarix.Interlocution.activity;

import f.c0.c.l;

/**
 * Stateless singleton. The argument must be an Integer and goes to VoiceActivity.value.
 */
public final class VoiceActivityValueCall implements l {

   public static final VoiceActivityValueCall INSTANCE = new VoiceActivityValueCall();

   private VoiceActivityValueCall() {
   }

   @Override
   public final Object invoke(Object value) {
      VoiceActivity.value((Integer) value);
      return null;
   }
}
