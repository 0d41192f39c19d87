package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.net.ApiException;

/**
 * Callback of one {@link ApiClient} request: onPreExecute before it is sent, then on the main
 * thread either onComplete with the HTTP status and the parsed result, or onException.
 */
public interface ApiCallback<T> {
    void onPreExecute();

    void onComplete(int code, T result);

    void onException(ApiException e);
}
