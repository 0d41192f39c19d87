/*
 * Wraps WalletActivity's loading indicator as a Kotlin Function0. Mode 0 shows the indicator and
 * any other mode hides it, so callers pair a mode 0 instance before the work with a non-zero one
 * after it.
 */
package com.evlarix.Interlocution.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WalletFinishFunction implements Function0 {
    public final WalletActivity activity;
    public final int mode;

    public WalletFinishFunction(WalletActivity walletActivity, int mode) {
        this.mode = mode;
        this.activity = walletActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Held as BaseActivity, so showLoading and hideLoading come from the base class.
        BaseActivity walletActivity = this.activity;
        // Both branches read WalletActivity.REQUEST_CODE before acting and return Unit.
        switch (this.mode) {
            case 0: {
                int requestCode = WalletActivity.REQUEST_CODE;
                walletActivity.showLoading();
                return Unit.INSTANCE;
            }
            // Every non-zero mode hides the indicator.
            default: {
                int requestCode = WalletActivity.REQUEST_CODE;
                walletActivity.hideLoading();
                return Unit.INSTANCE;
            }
        }
    }
}
