package util;

import android.content.Context;
import android.content.Intent;

/** Reports a share's outcome to the web screens, which listen for "com.evlarix.shareresult". */
public class ActivityHelper {

    /** platform: 256 WeChat (the scene is in WXEntryActivity.shareScene), 512 Weibo. */
    public static void notifyResult(Context context, boolean result, int platform) {
        Intent intent = new Intent("com.evlarix.shareresult");
        intent.setPackage(context.getPackageName());
        intent.putExtra("result", result);
        intent.putExtra("platform", platform);
        context.sendBroadcast(intent);
    }
}
