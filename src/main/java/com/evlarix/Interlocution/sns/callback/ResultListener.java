package com.evlarix.Interlocution.sns.callback;

import com.evlarix.Interlocution.sns.SnsException;

/** The steps of a social-network request: started, done with a result, cancelled or failed. */
public interface ResultListener<T> {
    void onStart();

    void onComplete(T result);

    void onCancel();

    void onError(SnsException e);
}
