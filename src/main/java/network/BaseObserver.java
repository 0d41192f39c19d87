package network;

import com.evlarix.Interlocution.net.MyException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** The request layer's observer with a plain failure: onSuccess with the answer, onFailure with its message, onFinish after either. */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        MyException failure = new MyException(String.valueOf(e.getMessage()));
        failure.setMsg(String.valueOf(e.getMessage()));
        onFailure(failure);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onSuccess(T t);

    public abstract void onFinish();

    public abstract void onFailure(MyException e);
}
