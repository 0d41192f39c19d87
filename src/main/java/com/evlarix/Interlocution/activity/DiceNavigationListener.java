/*
 * Click handler for the dice game screen that navigates by action number: 0 starts
 * WTFStarDiceActivity, and any other value calls the activity's openAskPage.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.view.View;

public final class DiceNavigationListener implements View.OnClickListener {
    /**
     * Only 0 is singled out, so one class serves both buttons, and any new action value would fall
     * into the ask-page branch.
     */
    public final int action;
    public final DiceGameActivity activity;

    public DiceNavigationListener(DiceGameActivity diceGameActivity, int action) {
        this.action = action;
        this.activity = diceGameActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DiceGameActivity diceGameActivity = this.activity;
        switch (this.action) {
            case 0:
                int value = DiceGameActivity.DEFAULT_VALUE;
                diceGameActivity.startActivity(new Intent(diceGameActivity, WTFStarDiceActivity.class));
                return;
            default:
                int defaultValue = DiceGameActivity.DEFAULT_VALUE;
                diceGameActivity.openAskPage();
                return;
        }
    }
}
