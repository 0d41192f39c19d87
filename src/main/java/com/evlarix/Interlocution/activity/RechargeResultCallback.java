package com.evlarix.Interlocution.activity;

import com.evlarix.Interlocution.mvp.PayPal.Model.ProductList;

import f.c0.c.l;

/**
 * The argument must be a ProductList, or the cast throws. It is passed to onPayInfoLoaded.
 */
public final class RechargeResultCallback implements l {
    public final RechargeActivity activity;

    public RechargeResultCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.onPayInfoLoaded((ProductList) value);
        return null;
    }
}
