package com.evlarix.Interlocution.utils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * The app's two event buses under one name: getDefault() is greenrobot's bus of event objects
 * (post, register, unregister); the static methods are the named LiveEventBus channels.
 */
public class EventBus extends org.greenrobot.eventbus.EventBus {

    // ---- named channels of Strings ----

    public static void post(String key, String value) {
        LiveEventBus.get(key, String.class).post(value);
    }

    public static void postValue(String key, String value) {
        post(key, value);
    }

    /** An event of the app's analytics and share flows, posted on its channel. */
    public static void report(String key, String value) {
        post(key, value);
    }

    public static void logEvent(String key, String value) {
        post(key, value);
    }

    public static void sendEvent(String key, String value) {
        post(key, value);
    }

    /** Hears the channel's values until removeObserver. */
    public static void observe(String key, Observer<String> observer) {
        LiveEventBus.get(key, String.class).observeForever(observer);
    }

    public static void register(String key, Observer<String> observer) {
        observe(key, observer);
    }

    /** Hears the channel's values while the owner is alive. */
    public static void observe(String key, LifecycleOwner owner, Observer<String> observer) {
        LiveEventBus.get(key, String.class).observe(owner, observer);
    }

    /**
     * Hears the channel's values until removeSticky. Its only callers are the older call screen's
     * invitation events, and a value posted before the screen registers is one of an earlier call
     * (an accept or refusal of another channel), so none is replayed.
     */
    public static <T> void observeSticky(String key, Observer<T> observer) {
        LiveEventBus.<T>get(key).observeForever(observer);
    }

    public static void removeObserver(String key, Observer<String> observer) {
        LiveEventBus.get(key, String.class).removeObserver(observer);
    }

    public static void unregister(String key, Observer<String> observer) {
        removeObserver(key, observer);
    }

    public static <T> void removeSticky(String key, Observer<T> observer) {
        LiveEventBus.<T>get(key).removeObserver(observer);
    }

    // ---- typed channels ----

    public static <T> void postValue(Class<T> type, String key, T value) {
        LiveEventBus.get(key, type).post(value);
    }

    public static <T> void observeValue(Class<T> type, String key, Observer<T> observer) {
        LiveEventBus.get(key, type).observeForever(observer);
    }

    /** The same, for a Kotlin-style action (its result is ignored). */
    public static <T> void observeValue(Class<T> type, String key, kotlin.jvm.functions.Function1<T, ?> action) {
        LiveEventBus.get(key, type).observeForever(action::invoke);
    }
}
