package com.evlarix.Interlocution.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.evlarix.Interlocution.view.CircleLayout.CircleLayoutHelper;

/**
 * A delayed step of a tarot or dice screen, chosen by kind. Kind 2: the dice question editor
 * (DiceGameNewAskActivity) puts the cursor at the end of its text and opens the keyboard. Kind 5
 * (TarotDisabuseActivity): the card strip, just shown, turns to card 45. Kind 6 (a TarotFlipListener):
 * the revealed card flies to its place (the first, second or third), where TarotRevealListener names it.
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
        } else if (kind == 5) {
            CircleLayoutHelper.centerItem(((TarotDisabuseActivity) target).binding.cardList, 45);
        } else if (kind == 6) {
            TarotDisabuseActivity activity = ((TarotFlipListener) target).getActivity();
            if (activity.isFinishing()) return;
            ImageView card = activity.binding.cardView;
            card.setTag(activity.index);
            View place = activity.index == 0 ? activity.cardPosition1 : activity.index == 1 ? activity.cardPosition2 : activity.cardPosition3;
            int[] at = new int[2];
            place.getLocationInWindow(at);
            AnimatorSet flight = new AnimatorSet();
            flight.playTogether(ObjectAnimator.ofFloat(card, "scaleX", card.getScaleX(), 1f),
                    ObjectAnimator.ofFloat(card, "scaleY", card.getScaleY(), 1f),
                    ObjectAnimator.ofFloat(card, "translationX", card.getTranslationX(), at[0]),
                    ObjectAnimator.ofFloat(card, "translationY", card.getTranslationY(), at[1]));
            flight.setInterpolator(new DecelerateInterpolator());
            flight.setDuration(800);
            flight.addListener(new TarotRevealListener(activity, card));
            flight.start();
        }
    }
}
