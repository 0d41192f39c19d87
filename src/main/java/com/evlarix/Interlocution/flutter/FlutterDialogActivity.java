/*
 * FlutterBoost container used for dialog pages; it turns off the transition animation each time it
 * pauses.
 */
package com.evlarix.Interlocution.flutter;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

public class FlutterDialogActivity extends FlutterBoostActivity {
    @Override
    public final void onPause() {
        overridePendingTransition(0b0, 0b0);
        super.onPause();
    }
}
