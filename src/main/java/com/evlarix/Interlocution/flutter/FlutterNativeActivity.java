/*
 * FlutterBoost container with no changes, launched for pages whose host lacks "dialog".
 */
package com.evlarix.Interlocution.flutter;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

public class FlutterNativeActivity extends FlutterBoostActivity {
}
