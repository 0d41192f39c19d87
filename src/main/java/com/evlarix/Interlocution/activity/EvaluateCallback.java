/*
 * Wraps a MasterEvaluateActivity so that KeywordItemClickListener can cast the adapter's listener
 * to this type and reach the activity.
 */
package com.evlarix.Interlocution.activity;

public final class EvaluateCallback implements MasterEvaluateActivity.EvaluateCallback {
    public final MasterEvaluateActivity evaluateActivity;

    public EvaluateCallback(MasterEvaluateActivity masterEvaluateActivity) {
        this.evaluateActivity = masterEvaluateActivity;
    }
}
