package repository

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/** Hands one request's answer to onResult, or its failure's message to onFailure. */
class RequestObserver(
    private val onResult: (Any?) -> Any?,
    private val onFailure: (Any?) -> Any?
) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(value: Any) {
        onResult(value)
    }

    override fun onError(e: Throwable) {
        onFailure(e.message ?: "")
    }

    override fun onComplete() {}
}
