// Stand-in for the NetEase NIM UIKit (not served on Maven Central): its screen measures, from the kit's context
// (NimUIKit.init), else the system's.
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

import com.netease.nim.uikit.api.NimUIKit;

public class ScreenUtil {
    public static int dip2px(float dp) {
        Resources res = NimUIKit.getContext() != null ? NimUIKit.getContext().getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }
}
