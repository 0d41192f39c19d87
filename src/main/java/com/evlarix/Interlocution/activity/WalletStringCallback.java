package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class WalletStringCallback implements l {
    public static final WalletStringCallback INSTANCE = new WalletStringCallback();

    private WalletStringCallback() {
    }

    /**
     * Casts the argument to String and always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        WalletActivity.access$7200((String) o);
        return null;
    }
}
