package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Calls finishCall() on the held VoiceActivity and always returns null.
 */
public final class VoiceActivityFinishAction implements a {
   public final VoiceActivity activity;

   public VoiceActivityFinishAction(VoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      activity.finishCall();
      return null;
   }
}
