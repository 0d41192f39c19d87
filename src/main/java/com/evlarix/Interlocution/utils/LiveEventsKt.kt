/*
 * Top-level helpers, seen from Java as LiveEventsKt, over LiveEventHelper channels, each found by
 * a value class and a string key. Every function does nothing when given an empty key, or a null
 * key where nulls are accepted. The lifecycle-bound observers drop null values before calling the
 * action. The forever observers stay registered until the matching remove function is called with
 * the same key and observer.
 */
@file:JvmName("LiveEventsKt")
package com.evlarix.Interlocution.utils

import androidx.lifecycle.LifecycleOwner
import com.evlarix.Interlocution.utils.rtm.InvitationBean
import eventbus.LiveEventHelper
import androidx.lifecycle.Observer

/**
 * Uses the sticky channel, so a value set before this call can still reach the action.
 * removeSticky runs after each non-null value is handled, so that value is consumed here.
 */
fun observeStringOnce(key: String?, owner: LifecycleOwner, action: (String) -> Unit) {
    if (key.isNullOrEmpty()) return
    LiveEventHelper.get(String::class.java, key).observeSticky(owner) {
        if (it != null) {
            action(it)
            LiveEventHelper.get(String::class.java, key).removeSticky()
        }
    }
}

fun <T> observeNonNull(clazz: Class<T>, key: String, owner: LifecycleOwner,
                       action: (T) -> Unit) {
    if (key.isEmpty()) return
    LiveEventHelper.get(clazz, key).observe(owner) { observerValue ->
         observerValue?.let { action(it) }
    }
}
fun <T> observeForever(clazz: Class<T>, key: String?, observer: Observer<T>){
    if(key.isNullOrEmpty())return
    LiveEventHelper.get(clazz, key).observeForever(observer)
}
fun observeInvitationForever(key: String?, observer: Observer<InvitationBean>) {
    if (key.isNullOrEmpty()) return
    LiveEventHelper.get(InvitationBean::class.java, key).observeForever(observer)
}

fun observeStringForever(key: String?, observer: Observer<String>) {
    if (key.isNullOrEmpty()) return
    LiveEventHelper.get(String::class.java, key).observeForever(observer)
}

fun observeIntValue(key:String,owner: LifecycleOwner,action: (Int) -> Unit){
    if (key.isEmpty())return
    LiveEventHelper.get(Int::class.java,key).observe(owner) {value->
        value?.let {
            action( it )
        }
    }
}

fun observeStringNonNull(key:String?,owner: LifecycleOwner,action: (String) -> Unit){
    if(key.isNullOrEmpty())return
    LiveEventHelper.get(String::class.java, key).observe(owner) {
        it?.let {
            action(it)
        }
    }
}

/**
 * A null value is dropped together with an empty key, so null is never sent through this path.
 */
fun <T> setValue(clazz: Class<T>, key: String?, value: T?) {
    if (key.isNullOrEmpty() ||  value ==null) return
    LiveEventHelper.get(clazz, key).setValue(value)
}

/**
 * Empty strings are not sent; postString applies the same rule.
 */
fun setString(key: String?, value: String) {
    if (key.isNullOrEmpty() ||  value.isNotEmpty().not()) return
    LiveEventHelper.get(Any::class.java, key).setValue(value)
}

fun setInt(type: Int, key: String?) {
    if (key.isNullOrEmpty()) return
    LiveEventHelper.get(Int::class.java, key).setValue(type)
}

fun postString(key: String?, value: String) {
    if (key.isNullOrEmpty() || value.isNotEmpty().not()) return
    LiveEventHelper.get(Any::class.java, key).postValue(value)
}

/**
 * Removal needs the same observer instance that was passed to observeInvitationForever for this
 * key.
 */
fun removeInvitationObserver(key: String?, observer: Observer<InvitationBean>) {
    if (key.isNullOrEmpty()) return
    LiveEventHelper.get(InvitationBean::class.java, key).removeObserver(observer)
}

fun removeStringObserver(key: String?, observer: Observer<String>) {
    if (key.isNullOrEmpty()) return
    LiveEventHelper.get(String::class.java, key).removeObserver(observer)
}
