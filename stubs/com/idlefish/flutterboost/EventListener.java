// Stand-in for FlutterBoost (com.idlefish:flutterboost, not served on Maven Central): no Flutter engine runs here;
// a native listener of events sent from Dart.
package com.idlefish.flutterboost;

import java.util.Map;

public interface EventListener {
    void onEvent(String key, Map<String, Object> args);
}
