package network;

import retrofit2.HttpException;

/** A failed request as the request layer's callbacks see it: the HTTP status (0 without one) and a message. */
public class ApiError {
    private final int code;
    private final String message;

    public ApiError(Throwable e) {
        this.code = e instanceof HttpException ? ((HttpException) e).code() : 0;
        this.message = String.valueOf(e.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
