// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): runs a call now and hands its result to the
// listener on the main thread (posted, so the listener set right after the call receives it).
package org.litepal.crud.async;

import org.litepal.Operator;

import java.util.concurrent.Callable;

abstract class AsyncExecutor<R, L> {
    private L listener;

    AsyncExecutor(Callable<R> work) {
        R result;
        try {
            result = work.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        final R r = result;
        Operator.getHandler().post(() -> {
            if (listener != null) deliver(listener, r);
        });
    }

    abstract void deliver(L listener, R result);

    public void listen(L listener) { this.listener = listener; }
}
