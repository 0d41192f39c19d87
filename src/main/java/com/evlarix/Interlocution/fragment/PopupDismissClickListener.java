/*
 * A click listener that dismisses the given PopupWindow. Both action values do exactly the same
 * thing.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Held strongly, so the listener keeps this popup reachable for as long as the clicked view
     * keeps the listener.
     */
    public final PopupWindow window;

    public PopupDismissClickListener(PopupWindow popupWindow, int action) {
        this.action = action;
        this.window = popupWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.window.dismiss();
                return;
            default:
                this.window.dismiss();
                return;
        }
    }
}
