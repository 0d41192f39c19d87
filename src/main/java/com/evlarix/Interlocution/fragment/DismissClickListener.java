/*
 * Closes the ForumDiceResolveDialog it was built with when the view is clicked, and does nothing
 * more.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public DismissClickListener(ForumDiceResolveDialog forumDiceResolveDialog) {
        dialog = forumDiceResolveDialog;
    }

    public final ForumDiceResolveDialog dialog;

    @Override
    public void onClick(View view) {
        ForumDiceResolveDialog forumDiceResolveDialog = dialog;
        forumDiceResolveDialog.dismiss();
    }
}
