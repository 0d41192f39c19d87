// Stand-in for the Flutter Android embedding (not served on Maven Central): no Dart VM runs here;
// a call to Dart is dropped (no engine answers), calls from Dart reach the handler through handle().
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler { void onMethodCall(MethodCall call, Result result); }

    private final BinaryMessenger messenger;
    private final String name;
    private MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) { this.handler = handler; }

    public void invokeMethod(String method, Object arguments) { invokeMethod(method, arguments, null); }

    public void invokeMethod(String method, Object arguments, Result callback) {
        if (callback != null) callback.notImplemented();
    }

    /** Delivers a call as the Dart side would; nothing happens without a handler. */
    public void handle(MethodCall call, Result result) {
        if (handler != null) handler.onMethodCall(call, result); else result.notImplemented();
    }
}
