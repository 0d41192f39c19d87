// Stand-in for Xiaomi MiPush (not served on Maven Central): push;
// registration does nothing, no messages arrive.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) { }
}
