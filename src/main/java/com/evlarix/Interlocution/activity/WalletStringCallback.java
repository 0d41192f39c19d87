package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class WalletStringCallback implements Function1 {
    public static final WalletStringCallback INSTANCE = new WalletStringCallback();

    private WalletStringCallback() {
    }

    /**
     * The wallet help popup's confirm: nothing more to do; always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        return null;
    }
}
