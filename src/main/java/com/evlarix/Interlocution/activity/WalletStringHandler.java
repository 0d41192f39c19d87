/*
 * Adapts a one-argument Kotlin function to the wallet screen: invoke casts its argument to String,
 * passes it to closeWithMessage and returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class WalletStringHandler implements Function1 {
    public final WalletActivity activity;

    public WalletStringHandler(WalletActivity walletActivity) {
        this.activity = walletActivity;
    }

    @Override
    public final Object invoke(Object o) {
        this.activity.closeWithMessage((String) o);
        return null;
    }
}
