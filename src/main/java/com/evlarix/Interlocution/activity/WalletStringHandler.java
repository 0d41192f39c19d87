package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class WalletStringHandler implements l {
    public final WalletActivity activity;

    public WalletStringHandler(WalletActivity walletActivity) {
        this.activity = walletActivity;
    }

    /**
     * Passes the String argument to the activity's closeWithMessage. Always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        this.activity.closeWithMessage((String) o);
        return null;
    }
}
