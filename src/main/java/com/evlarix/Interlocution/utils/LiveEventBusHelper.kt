/*
 * Wraps LiveEventBus so that posting and observing by string key takes one call from Java or
 * Kotlin. Every method does nothing when the key is null or empty, and the lifecycle-bound observe
 * helpers drop null values before calling the action. Observers added with the forever variants
 * stay attached until the matching remove call is made with the same observer instance. For that
 * reason, callers such as TarotShareHelper keep their observers in fields.
 */
package com.evlarix.Interlocution.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evlarix.Interlocution.utils.call.CallInvite

object LiveEventBusHelper {
    @JvmStatic
    fun <T> observeTyped(clazz: Class<T>, key: String?, owner: LifecycleOwner, action: (T) -> Unit) {
        if (!key.isNullOrEmpty()) {
            // Bound to owner, so delivery stops when that lifecycle is destroyed, with no remove
            // call needed.
            LiveEventBus.get(key, clazz).observe(owner, Observer { value ->
                if (value != null) {
                    action.invoke(value)
                }
            })
        }
    }

    @JvmStatic
    fun <T> observeForeverTyped(clazz: Class<T>, key: String?, observer: Observer<T>) {
        if (!key.isNullOrEmpty()) {
            // Stays attached regardless of lifecycle, so the same observer must later be passed to
            // a remove method.
            LiveEventBus.get(key, clazz).observeForever(observer)
        }
    }

    @JvmStatic
    fun removeStringObserver(key: String?, observer: Observer<String>) {
        if (!key.isNullOrEmpty()) {
            // Looks the observer up under the String type, which matches observers added through
            // observeForeverTyped with String::class.java.
            LiveEventBus.get(key, String::class.java).removeObserver(observer)
        }
    }

    @JvmStatic
    fun postInt(key: String?, value: Int) {
        if (!key.isNullOrEmpty()) {
            LiveEventBus.get(key, Int::class.java).post(value)
        }
    }

    // A null or empty key is rejected here, as in the other methods.
    @JvmStatic
    fun postString(key: String?, value: String?) {
        // An empty value is also dropped, so this helper never posts an empty string.
        if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
            LiveEventBus.get(key!!, String::class.java).post(value)
        }
    }

    @JvmStatic
    fun <T> postTyped(clazz: Class<T>, key: String?, value: T?) {
        // A null value is dropped without any signal to the caller.
        if (!key.isNullOrEmpty() && value != null) {
            LiveEventBus.get(key, clazz).post(value)
        }
    }

    @JvmStatic
    fun observeString(key: String?, owner: LifecycleOwner, action: (String) -> Unit) {
        if (!key.isNullOrEmpty()) {
            LiveEventBus.get(key, String::class.java).observe(owner, Observer { value ->
                if (value != null) {
                    action.invoke(value)
                }
            })
        }
    }

    @JvmStatic
    fun observeInt(key: String, owner: LifecycleOwner, action: (Int) -> Unit) {
        // The key is non-null here, so only the empty case needs rejecting.
        if (key.isEmpty()) {
            return
        }
        LiveEventBus.get(key, Int::class.java).observe(owner, Observer { value ->
            if (value != null) {
                action.invoke(value)
            }
        })
    }

    @JvmStatic
    fun observeForeverString(key: String?, observer: Observer<String>) {
        if (!key.isNullOrEmpty()) {
            LiveEventBus.get(key, String::class.java).observeForever(observer)
        }
    }

    @JvmStatic
    fun observeStickyString(key: String?, owner: LifecycleOwner, action: (String) -> Unit) {
        if (!key.isNullOrEmpty()) {
            // Sticky observation also delivers the value posted under key before this call, not
            // only later posts.
            LiveEventBus.get(key, String::class.java).observeSticky(owner, Observer { value ->
                if (value != null) {
                    action.invoke(value)
                }
            })
        }
    }

    @JvmStatic
    fun postCallInvite(key: String?, value: CallInvite) {
        if (!key.isNullOrEmpty()) {
            // CallInvite posts and the two CallInvite observer methods below must use the same key
            // for events to reach their observers.
            LiveEventBus.get(key, CallInvite::class.java).post(value)
        }
    }

    @JvmStatic
    fun observeForeverEvent(key: String?, observer: Observer<CallInvite>) {
        if (!key.isNullOrEmpty()) {
            LiveEventBus.get(key, CallInvite::class.java).observeForever(observer)
        }
    }

    @JvmStatic
    fun removeEventObserver(key: String?, observer: Observer<CallInvite>) {
        if (!key.isNullOrEmpty()) {
            LiveEventBus.get(key, CallInvite::class.java).removeObserver(observer)
        }
    }
}
