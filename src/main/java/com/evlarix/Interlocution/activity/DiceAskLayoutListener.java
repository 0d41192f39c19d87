/*
 * Layout listener on the dice question screen that closes it with a false result once the soft
 * keyboard is dismissed.
 */
package com.evlarix.Interlocution.activity;

import android.graphics.Rect;
import android.view.View;

public final class DiceAskLayoutListener implements View.OnLayoutChangeListener {
    public final DiceAskActivity activity;

    public DiceAskLayoutListener(DiceAskActivity diceAskActivity) {
        this.activity = diceAskActivity;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int style = DiceAskActivity.DEFAULT_STYLE;
        DiceAskActivity diceAskActivity = this.activity;
        Rect rect = new Rect();
        diceAskActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // the soft keyboard is gone once the visible frame reaches the view's bottom
        if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
            diceAskActivity.finishWithResult(false);
        }
    }
}
