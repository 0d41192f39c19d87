/*
 * A Handler that reaches its target only through a WeakReference; handleMessage passes each
 * message to onMessage with the target and drops it once the target is gone.
 */
package com.evlarix.Interlocution.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    public final WeakReference<T> target;

    public WeakHandler(T target, Looper looper) {
        super(looper);
        this.target = new WeakReference<>(target);
    }

    public void onMessage(T target, @NonNull Message message) {}

    @Override
    public final void handleMessage(@NonNull Message msg) {
        T t = target.get();
        if (t != null) {
            onMessage(t, msg);
        }
    }
}
