package com.evlarix.Interlocution.network;

import retrofit2.HttpException;

/** A failed request as ResponseObserver hands it on: its HTTP status (0 without one) and a message to show. */
public class ResponseError {
    private final int code;
    private final String errorMessage;

    public ResponseError(Throwable e) {
        this.code = e instanceof HttpException ? ((HttpException) e).code() : 0;
        this.errorMessage = String.valueOf(e.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
