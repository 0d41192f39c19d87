package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Calls leave() on the held connectTimer listener and always returns null.
 */
public final class VoiceActivityLeaveAction implements a {
   public final VoiceActivity.connectTimer listener;

   public VoiceActivityLeaveAction(VoiceActivity.connectTimer listener) {
      this.listener = listener;
   }

   @Override
   public final Object invoke() {
      listener.leave();
      return null;
   }
}
