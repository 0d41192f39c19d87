// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the kit's internals the app reaches. handUri hands a
// link to the class the app registered with NimUIKit.registHandUriUtils (its static handUri(Context, String, String)).
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

public class NimUIKitImpl {
    private static Object recentCustomization;

    public static void setRecentCustomization(Object customization) {
        recentCustomization = customization;
    }

    public static Object getRecentCustomization() {
        return recentCustomization;
    }

    public static void handUri(Context context, String uri, String tag) {
        Class<?> utils = NimUIKit.getHandUriUtils();
        if (utils == null) return;
        try {
            utils.getMethod("handUri", Context.class, String.class, String.class).invoke(null, context, uri, tag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
