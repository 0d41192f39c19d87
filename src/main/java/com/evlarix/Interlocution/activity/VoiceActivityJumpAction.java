package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

/**
 * Calls showHintDialog() on the held VoiceActivity (the rational-consumption notice's continue button) and always returns null.
 */
public final class VoiceActivityJumpAction implements Function0 {
   public final VoiceActivity listener;

   public VoiceActivityJumpAction(VoiceActivity listener) {
      this.listener = listener;
   }

   @Override
   public final Object invoke() {
      listener.showHintDialog();
      return null;
   }
}
