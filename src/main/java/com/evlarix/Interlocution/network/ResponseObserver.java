package com.evlarix.Interlocution.network;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** An observer of one request: onRequestStart when subscribed, onSuccess with the answer, onFailure with a {@link ResponseError}. */
public abstract class ResponseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    public abstract void onRequestStart();

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    @Override
    public void onError(Throwable e) {
        onFailure(new ResponseError(e));
    }

    public abstract void onFailure(ResponseError error);

    @Override
    public void onComplete() {
    }
}
