/*
 * Adapts a Kotlin one-argument function to RechargeActivity: invoke casts its argument to
 * ProductList, hands it to onPayInfoLoaded and returns null; any other argument type throws
 * ClassCastException.
 */
package com.evlarix.Interlocution.activity;

import com.evlarix.Interlocution.mvp.PayPal.Model.ProductList;

import kotlin.jvm.functions.Function1;

public final class RechargeResultCallback implements Function1 {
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
