// Stand-in for Agora RTM 1.x (not served on Maven Central): the outcome of a call.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
