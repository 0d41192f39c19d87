package com.evlarix.Interlocution.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * A delayed step of a tarot or dice screen, chosen by kind. Kind 2: the dice question editor
 * (DiceGameNewAskActivity) puts the cursor at the end of its text and opens the keyboard.
 */
public final class TarotUiRunnable implements Runnable {
    private final Object target;
    private final int kind;

    public TarotUiRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            DiceGameNewAskActivity activity = (DiceGameNewAskActivity) target;
            if (activity.isFinishing()) return;
            activity.binding.editContent.requestFocus();
            activity.binding.editContent.setSelection(activity.binding.editContent.getText().length());
            InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(activity.binding.editContent, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
