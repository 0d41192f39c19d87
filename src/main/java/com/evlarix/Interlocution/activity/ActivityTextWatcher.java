package com.evlarix.Interlocution.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a screen's question field. Kind 0 (DiceAskActivity): under 5 characters the play icon
 * is dimmed to half, otherwise shown in full, as the screen does when it opens.
 */
public final class ActivityTextWatcher implements TextWatcher {
    public final Object target;
    public final int kind;

    public ActivityTextWatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (kind == 0) {
            DiceAskActivity activity = (DiceAskActivity) target;
            activity.binding.playIcon.setAlpha(s == null || s.length() < 5 ? 0.5f : 1.0f);
        }
    }
}
