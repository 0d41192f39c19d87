// Stand-in for the GrowingIO Android agent (com.growingio.android:vds-android-agent, not served on Maven Central): analytics;
// the user id and variables are kept, nothing is sent.
package com.growingio.android.sdk.collection;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();
    private final Map<String, String> appVariables = new HashMap<>();
    private String userId;

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) { return INSTANCE; }

    public static GrowingIO getInstance() { return INSTANCE; }

    public GrowingIO setUserId(String userId) { this.userId = userId; return this; }

    public GrowingIO clearUserId() { this.userId = null; return this; }

    public GrowingIO setAppVariable(String key, String value) { appVariables.put(key, value); return this; }
}
