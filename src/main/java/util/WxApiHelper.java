package util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether WeChat is installed, for the WeChat login and share buttons. */
public class WxApiHelper {

    public static final String WX_PACKAGE = "com.tencent.mm";
    private static WxApiHelper instance;
    private final Context context;

    private WxApiHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WxApiHelper getInstance(Context context) {
        if (instance == null) instance = new WxApiHelper(context);
        return instance;
    }

    public boolean isInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
