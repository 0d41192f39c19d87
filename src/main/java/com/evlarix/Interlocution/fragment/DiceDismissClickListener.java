/*
 * Closes a ForumDiceResolveDialog on click and then, when its host activity is a DiceGameActivity,
 * opens that activity's pay dialog; under any other host the click only dismisses.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.activity.DiceGameActivity;

public final class DiceDismissClickListener implements View.OnClickListener {
    public DiceDismissClickListener(ForumDiceResolveDialog forumDiceResolveDialog) {
        dialog = forumDiceResolveDialog;
    }

    public final ForumDiceResolveDialog dialog;

    @Override
    public void onClick(View v) {
        ForumDiceResolveDialog forumDiceResolveDialog = this.dialog;
        forumDiceResolveDialog.dismiss();
        FragmentActivity fragmentActivity = forumDiceResolveDialog.getActivity();
        if (fragmentActivity instanceof DiceGameActivity) {
            ((DiceGameActivity)fragmentActivity).openPayDialog();
        }
    }
}
