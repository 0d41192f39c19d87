/*
 * Click handler for the dice game screen: action 0 closes the screen, and any other action opens
 * its pay dialog.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;

public final class DiceGameButtonListener implements View.OnClickListener {
    /**
     * Fixed at construction; only 0 is tested, so every other value takes the pay-dialog branch.
     */
    public final int action;
    public final DiceGameActivity activity;

    public DiceGameButtonListener(DiceGameActivity diceGameActivity, int action) {
        this.action = action;
        this.activity = diceGameActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DiceGameActivity diceGameActivity = this.activity;
        switch (this.action) {
            case 0:
                int value = DiceGameActivity.DEFAULT_VALUE;
                diceGameActivity.finish();
                return;
            default:
                int defaultValue = DiceGameActivity.DEFAULT_VALUE;
                diceGameActivity.openPayDialog();
                return;
        }
    }
}
