// Stand-in for the Flutter Android embedding (not served on Maven Central): no Dart VM runs here;
// gives a plugin its activity.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
