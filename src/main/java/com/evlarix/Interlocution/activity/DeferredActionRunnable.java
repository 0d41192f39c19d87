/*
 * Runs one of three deferred actions on a stored activity, picked by mode. The caller must pair
 * each mode with the matching activity subclass and data type, or the casts in run() throw
 * ClassCastException.
 */
package com.evlarix.Interlocution.activity;

import android.animation.ObjectAnimator;

import com.evlarix.Interlocution.utils.AppUtils;

public final class DeferredActionRunnable implements Runnable {
    /**
     * A progress message, a URI string or an ObjectAnimator, depending on mode.
     */
    public final Object data;
    public final BaseActivity activity;
    public final int mode;

    public DeferredActionRunnable(BaseActivity baseActivity, Object data, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
        this.data = data;
    }

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        Object obj = this.data;
        switch (this.mode) {
            // Mode 0 reports the message to NetworkDiagnosisActivity with progress fixed at 0.
            case 0:
                ((NetworkDiagnosisActivity) baseActivity).onProgress((String) obj, 0f);
                return;
            // Mode 1 opens the string as a URI from MainFrameActivity.
            case 1:
                AppUtils.openUri((MainFrameActivity) baseActivity, (String) obj);
                return;
            default:
                // The card animator runs 300 ms shorter than cardsAnimation, e.g. 1000 ms becomes
                // 700 ms. cardsAnimation must last at least 300 ms, since setDuration throws
                // IllegalArgumentException on a negative value.
                long duration = ((TarotGameActivity) baseActivity).binding.cardsAnimation.getDuration() - 300L;
                ((ObjectAnimator) obj).setDuration(duration).start();
                return;
        }
    }
}
