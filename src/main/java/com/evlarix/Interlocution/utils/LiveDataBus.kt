package com.evlarix.Interlocution.utils

import androidx.lifecycle.LifecycleOwner
import eventbus.LiveEventHelper

/**
 * App-wide events by name for the chat screen, on the same channels as LiveEventsKt: observers
 * hear the values posted after they registered, while their owner is active.
 */
object LiveDataBus {

    @JvmStatic
    fun observe(key: String, owner: LifecycleOwner, action: (Any?) -> Unit) {
        LiveEventHelper.get(Any::class.java, key).observe(owner) { action(it) }
    }

    /** As observe, but an event without a value is dropped. */
    @JvmStatic
    fun observeEvent(key: String, owner: LifecycleOwner, action: (Any?) -> Unit) {
        LiveEventHelper.get(Any::class.java, key).observe(owner) { if (it != null) action(it) }
    }

    /** Posts from any thread; observers hear it on the main thread. */
    @JvmStatic
    fun post(key: String, value: Any?) {
        LiveEventHelper.get(Any::class.java, key).postValue(value)
    }
}
