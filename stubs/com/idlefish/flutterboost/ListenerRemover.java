// Stand-in for FlutterBoost (com.idlefish:flutterboost, not served on Maven Central): no Flutter engine runs here;
// removes the listener it was returned for.
package com.idlefish.flutterboost;

public interface ListenerRemover {
    void remove();
}
