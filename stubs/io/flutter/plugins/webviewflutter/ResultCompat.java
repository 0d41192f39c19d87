// Stand-in for the Flutter web-view plugin's (webview_flutter_android, not served on Maven Central)
// result wrapper: the answer a Dart callback gave, or its failure. Called members only.
package io.flutter.plugins.webviewflutter;

public class ResultCompat<T> {
    private final T value;
    private final Throwable exception;

    public ResultCompat(T value, Throwable exception) {
        this.value = value;
        this.exception = exception;
    }

    public boolean isFailure() {
        return exception != null;
    }

    public T getOrNull() {
        return exception == null ? value : null;
    }
}
