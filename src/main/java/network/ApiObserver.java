package network;

import com.evlarix.Interlocution.net.ApiException;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.HttpException;

/**
 * The list screens' observer (UserFansActivity, UserFocusActivity): onStart when subscribed,
 * onSuccess with the answer, onFailure with an {@link ApiException} whose message is the server's
 * "msg" (or the error's own message).
 */
public abstract class ApiObserver<T> implements Observer<T> {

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

    public abstract void onFailure(ApiException error);

    @Override
    public void onError(Throwable e) {
        String message = String.valueOf(e.getMessage());
        int code = 0;
        if (e instanceof HttpException) {
            code = ((HttpException) e).code();
            try {
                message = new JSONObject(((HttpException) e).response().errorBody().string()).optString("msg", message);
            } catch (Exception ignored) {
            }
        }
        ApiException error = new ApiException(message);
        error.setCode(code);
        error.setErrorMsg(message);
        onFailure(error);
    }

    @Override
    public void onComplete() {
    }
}
