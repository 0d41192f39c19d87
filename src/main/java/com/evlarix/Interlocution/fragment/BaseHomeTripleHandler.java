package com.evlarix.Interlocution.fragment;

import f.c0.c.q;

/**
 * Hands the three arguments to onResult as Integer, String and Integer, in that order. Wrong types
 * throw ClassCastException.
 */
public final class BaseHomeTripleHandler implements q {
    public final BaseHomeFragment fragment;

    public BaseHomeTripleHandler(BaseHomeFragment baseHomeFragment) {
        this.fragment = baseHomeFragment;
    }

    @Override
    public final Object c(Object obj, Object obj2, Object obj3) {
        this.fragment.onResult((Integer) obj, (String) obj2, (Integer) obj3);
        return null;
    }
}
