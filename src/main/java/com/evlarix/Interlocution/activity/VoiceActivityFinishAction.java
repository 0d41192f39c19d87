/*
 * Adapts a Kotlin no-argument function to VoiceActivity: invoke calls finishCall on the held
 * activity and always returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceActivityFinishAction implements Function0 {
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
