package com.evlarix.Interlocution.fragment;

import kotlin.jvm.functions.Function3;

/**
 * Hands the three arguments to bindSignState as Integer, String and Integer, in that order. Wrong types
 * throw ClassCastException.
 */
public final class BaseHomeTripleHandler implements Function3 {
    public final BaseHomeFragment fragment;

    public BaseHomeTripleHandler(BaseHomeFragment baseHomeFragment) {
        this.fragment = baseHomeFragment;
    }

    @Override
    public final Object invoke(Object state, Object url, Object arg) {
        this.fragment.bindSignState((Integer) state, (String) url, (Integer) arg);
        return null;
    }
}
