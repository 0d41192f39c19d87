// Stand-in for the GrowingIO Android agent (com.growingio.android:vds-android-agent, not served on Maven Central): analytics;
// the start settings.
package com.growingio.android.sdk.collection;

public class Configuration {
    private boolean debugMode;
    private boolean testMode;
    private String channel;

    public Configuration setDebugMode(boolean debugMode) { this.debugMode = debugMode; return this; }

    public Configuration setTestMode(boolean testMode) { this.testMode = testMode; return this; }

    public Configuration setChannel(String channel) { this.channel = channel; return this; }
}
