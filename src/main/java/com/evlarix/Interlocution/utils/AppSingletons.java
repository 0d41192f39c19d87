package com.evlarix.Interlocution.utils;

/**
 * The app's process-wide helpers as one object: the older main screen and application touch
 * INSTANCE so that it is set up before they run.
 */
public final class AppSingletons {
    public static final AppSingletons INSTANCE = new AppSingletons();

    private AppSingletons() {
    }
}
