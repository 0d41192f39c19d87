/*
 * Connects a Flutter method channel to an AppMethodHandler and keeps the handler's application
 * context and current activity up to date across engine and activity lifecycle callbacks. Engine
 * attach must come first, since it creates the channel and handler that the activity callbacks
 * update; detaching from the engine unregisters the handler and drops both references.
 */
package app.bridge2;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public final class AppBridgePlugin implements FlutterPlugin, ActivityAware {
  public MethodChannel channel;
  public AppMethodHandler handler;

  @Override
  public final void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // Activity callbacks with no handler, before engine attach or after engine detach, do nothing.
    if (handler == null) {
      return;
    }
    handler.activity = binding.getActivity();
  }

  @Override
  public final void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    BinaryMessenger messenger = binding.getBinaryMessenger();
    Context context = binding.getApplicationContext();
    channel = new MethodChannel(messenger, "com.evlarix.plugins/app_bridge");
    handler = new AppMethodHandler();
    handler.context = context;
    channel.setMethodCallHandler(handler);
  }

  @Override
  public final void onDetachedFromActivity() {
    if (handler == null) {
      return;
    }
    handler.activity = null;
  }

  @Override
  public final void onDetachedFromActivityForConfigChanges() {
    // Config changes reuse the plain detach and attach paths.
    onDetachedFromActivity();
  }

  @Override
  public final void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    channel = null;
    handler = null;
  }

  @Override
  public final void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }
}
