/*
 * Closes WTFStarDiceActivity when its close view is clicked.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;

public final class WTFStarDiceCloseListener implements View.OnClickListener {
    public final WTFStarDiceActivity activity;

    public WTFStarDiceCloseListener(WTFStarDiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
