package network;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** The request layer's observer: onStart when subscribed, onSuccess with the answer, onError with an {@link ApiError}, then onFinish. */
public abstract class ApiErrorObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
    }

    public void onStart() {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    @Override
    public void onError(Throwable e) {
        onError(new ApiError(e));
        onFinish();
    }

    public abstract void onError(ApiError error);

    @Override
    public void onComplete() {
        onFinish();
    }

    /** After the answer or the error. */
    public void onFinish() {
    }
}
