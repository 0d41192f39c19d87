package com.evlarix.Interlocution.utils;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The app's string events (LiveEventsKt) under the names the older main screen uses. */
public final class LiveBus {
    private LiveBus() {
    }

    public static void subscribe(String key, LifecycleOwner owner, Function1<String, Unit> action) {
        LiveEventsKt.observeStringNonNull(key, owner, action);
    }

    public static void observe(String key, LifecycleOwner owner, Function1<String, Unit> action) {
        LiveEventsKt.observeStringNonNull(key, owner, action);
    }
}
