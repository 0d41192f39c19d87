package com.evlarix.Interlocution.utils;

/**
 * A screen part that may consume a back press; FragmentBackUtil asks it before the default
 * handling.
 */
public interface BackPressable {
    /**
     * @return true when the press was consumed.
     */
    boolean onBackPressed();
}
