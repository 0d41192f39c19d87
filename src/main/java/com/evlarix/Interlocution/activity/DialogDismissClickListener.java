/*
 * Closes a stored dialog when a view is clicked. Every mode ends in dismiss(); only mode 0 reads
 * TarotSignActivity.defaultIndex first.
 */
package com.evlarix.Interlocution.activity;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    /**
     * Changes only whether that static field is read; the click result is the same for all modes.
     */
    public final int mode;

    public DialogDismissClickListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        switch (this.mode) {
            case 0:
                int defaultIndex = TarotSignActivity.defaultIndex;
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
