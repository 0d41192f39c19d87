/*
 * A one-argument function that ignores the throwable it receives and disposes the given
 * LambdaObserver.
 */
package com.evlarix.Interlocution.utils.googlepay

import io.reactivex.rxjava3.internal.observers.LambdaObserver

class DisposeOnErrorAction(
    private val observer: LambdaObserver<*>,
) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        observer.dispose()
    }
}
