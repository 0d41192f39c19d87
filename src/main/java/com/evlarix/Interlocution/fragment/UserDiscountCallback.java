/*
 * Adapts HomeFragment.loadChatDiscount to a Kotlin Function1. It unboxes the single Boolean
 * argument and forwards it with the stored activity and fragment.
 */
package com.evlarix.Interlocution.fragment;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function1;

public final class UserDiscountCallback implements Function1 {
    public final FragmentActivity activity;
    public final HomeFragment fragment;

    public UserDiscountCallback(FragmentActivity fragmentActivity, HomeFragment homeFragment) {
        this.activity = fragmentActivity;
        this.fragment = homeFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // A null argument throws NullPointerException on unboxing, and a non-Boolean argument
        // throws ClassCastException.
        return HomeFragment.loadChatDiscount(this.activity, this.fragment, ((Boolean) obj).booleanValue());
    }
}
