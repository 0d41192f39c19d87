package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

/**
 * Calls finishCall() on the held VoiceActivity (the rational-consumption notice's leave button) and always returns null.
 */
public final class VoiceActivityLeaveAction implements Function0 {
   public final VoiceActivity listener;

   public VoiceActivityLeaveAction(VoiceActivity listener) {
      this.listener = listener;
   }

   @Override
   public final Object invoke() {
      listener.finishCall();
      return null;
   }
}
