/*
 * Starts a tarot share on click. It posts a "start_tarot_share" event, then asks ShareDialogHelper
 * for the share sign with a fresh TarotDetailShareCallback. Both mode branches run the same steps,
 * so mode does not change the result.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;

import com.evlarix.Interlocution.utils.LiveEventsKt;
import com.evlarix.Interlocution.utils.ShareDialogHelper;

public final class TarotDetailShareListener implements View.OnClickListener {
    public final TarotDetailActivity activity;
    public final int mode;

    public TarotDetailShareListener(TarotDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TarotDetailActivity activity = this.activity;
        int mode = this.mode;
        // Any non-zero mode lands here with the same effect as mode 0.
        if (mode != 0) {
            int defaultState = TarotDetailActivity.DEFAULT_STATE;
            activity.getClass();
            // The event is posted before the request, so listeners hear of the share even if the
            // request fails.
            LiveEventsKt.setString("start_tarot_share", "start_tarot_share");
            // A new callback is built on each click, so concurrent clicks each get their own
            // result.
            ShareDialogHelper.requestTarotSign(activity, new TarotDetailShareCallback(activity));
            return;
        }
        int defaultState = TarotDetailActivity.DEFAULT_STATE;
        activity.getClass();
        LiveEventsKt.setString("start_tarot_share", "start_tarot_share");
        ShareDialogHelper.requestTarotSign(activity, new TarotDetailShareCallback(activity));
    }
}
