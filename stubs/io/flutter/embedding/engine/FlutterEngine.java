// Stand-in for the Flutter Android embedding (not served on Maven Central): no Dart VM runs here;
// an engine object that holds a DartExecutor and runs nothing.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) { this.context = context; }

    public DartExecutor getDartExecutor() { return dartExecutor; }

    public void destroy() { }
}
