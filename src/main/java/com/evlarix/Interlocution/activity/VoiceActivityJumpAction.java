package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Calls jump() on the held connectTimer listener and always returns null.
 */
public final class VoiceActivityJumpAction implements a {
   public final VoiceActivity.connectTimer listener;

   public VoiceActivityJumpAction(VoiceActivity.connectTimer listener) {
      this.listener = listener;
   }

   @Override
   public final Object invoke() {
      listener.jump();
      return null;
   }
}
