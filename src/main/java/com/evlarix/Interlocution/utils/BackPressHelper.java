package com.evlarix.Interlocution.utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/** Gives the screen's fragment back stack the first chance at a back press: true when a fragment page was popped. */
public final class BackPressHelper {
    private BackPressHelper() {
    }

    public static boolean handle(Activity activity) {
        if (activity instanceof FragmentActivity) {
            androidx.fragment.app.FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
                return true;
            }
        }
        return false;
    }
}
