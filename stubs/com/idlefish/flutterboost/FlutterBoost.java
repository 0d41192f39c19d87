// Stand-in for FlutterBoost (com.idlefish:flutterboost, not served on Maven Central): no Flutter engine runs here;
// setup keeps the delegate, caches a (silent) engine and tracks the current activity; event
// listeners are kept by key.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";

    public interface Callback { void onStart(FlutterEngine engine); }

    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private FlutterBoostDelegate delegate;
    private Activity topActivity;

    public static FlutterBoost instance() { return INSTANCE; }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        FlutterEngine engine = FlutterEngineCache.getInstance().get(ENGINE_ID);
        if (engine == null) {
            engine = new FlutterEngine(application);
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { topActivity = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { topActivity = a; }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { if (topActivity == a) topActivity = null; }
        });
        if (callback != null) callback.onStart(engine);
    }

    public Activity currentActivity() { return topActivity; }

    /** Opens a Flutter page: the app's delegate pushes it into its container. */
    public void open(FlutterBoostRouteOptions options) { delegate.pushFlutterRoute(options); }

    /** A native page pushed from the Dart side, as the engine would send it: the app's delegate opens it. */
    public void pushNativeRoute(FlutterBoostRouteOptions options) { delegate.pushNativeRoute(options); }

    public ListenerRemover addEventListener(String key, EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list == null) listeners.put(key, list = new ArrayList<>());
        final List<EventListener> l = list;
        l.add(listener);
        return () -> l.remove(listener);
    }
}
