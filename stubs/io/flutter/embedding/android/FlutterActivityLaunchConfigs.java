// Stand-in for the Flutter Android embedding (not served on Maven Central): no Dart VM runs here;
// only the launch settings the app names.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode { opaque, transparent }
}
