/*
 * Forwards app events from native code to Dart through one shared instance. The method channel is
 * built lazily from the Flutter engine cached under a fixed key. Until that engine exists, each
 * sendEvent call tries again to build the channel and drops the event if it still cannot.
 */
package app.bridge;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class AppEventSender {
    public MethodChannel channel;
    public static AppEventSender instance;

    /**
     * Double-checked locking: the class lock is taken only while no instance exists, so later
     * calls return the stored instance without synchronizing.
     */
    public static AppEventSender getInstance() {
        if (instance == null) {
            synchronized (AppEventSender.class) {
                if (instance == null) {
                    instance = new AppEventSender();
                }
            }
        }
        return instance;
    }

    public final void sendEvent(HashMap event) {
        // The channel is kept once created; while it is null, every call looks up the cached
        // engine again.
        if (this.channel == null) {
            FlutterEngineCache engineCache = FlutterEngineCache.getInstance();
            FlutterEngine engine = engineCache.get("flutter_boost_default_engine");
            if (engine != null) {
                this.channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "com.evlarix.platform/event_channel");
            }
        }

        if (this.channel != null) {
            // The event key is folded into the method name, so key "login" gives "AppEvent^login",
            // and a missing key gives "AppEvent^null" through string concatenation.
            String method = "AppEvent^" + event.get("key");
            Object value = event.get("value");
            // The call passes no result callback, so any reply or error from the Dart side is not
            // seen here.
            this.channel.invokeMethod(method, value);
        }

    }
}
