/*
 * Closes MasterEvaluateActivity when its view is clicked, after reading that class's DEFAULT_VALUE
 * static field.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;

public final class MasterEvaluateCloseListener implements View.OnClickListener {
    public final MasterEvaluateActivity activity;

    public MasterEvaluateCloseListener(MasterEvaluateActivity masterEvaluateActivity) {
        this.activity = masterEvaluateActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int defaultValue = MasterEvaluateActivity.DEFAULT_VALUE;
        this.activity.finish();
    }
}
