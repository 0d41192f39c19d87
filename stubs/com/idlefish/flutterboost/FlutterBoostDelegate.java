// Stand-in for FlutterBoost (com.idlefish:flutterboost, not served on Maven Central): no Flutter engine runs here;
// the app's routing hooks.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);

    default boolean popRoute(FlutterBoostRouteOptions options) { return false; }
}
