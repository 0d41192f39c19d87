/*
 * Runs one of two deferred jobs, chosen by action. Action 0 cancels a Vibrator passed as target
 * and does nothing when the target is null. Any other action calls showQuestionGuide on a
 * QuestionListFragment target.
 */
package com.evlarix.Interlocution.fragment;

import android.os.Vibrator;

public final class DelayedActionRunnable implements Runnable {
    /**
     * Chooses the branch in run, and also fixes what type target must be.
     */
    public final int action;
    public final Object target;

    public DelayedActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                Vibrator vibrator = (Vibrator) this.target;
                if (vibrator != null) {
                    vibrator.cancel();
                    return;
                }
                return;
            default:
                // For any action other than 0, target must be a QuestionListFragment, or this cast
                // throws ClassCastException.
                QuestionListFragment questionListFragment = (QuestionListFragment) this.target;
                questionListFragment.showQuestionGuide();
                return;
        }
    }
}
