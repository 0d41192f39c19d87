package com.evlarix.Interlocution.sns.callback;

import com.evlarix.Interlocution.sns.SnsException;

/** The steps of a social-network request: started, done with a result, cancelled or failed. */
public interface ResultListener<T> {
    void onStart();

    /** Done with a result: handed on to onSuccess, the name the web pages' listeners use. */
    default void onComplete(T result) {
        onSuccess(result);
    }

    default void onSuccess(T result) {
    }

    void onCancel();

    void onError(SnsException e);
}
