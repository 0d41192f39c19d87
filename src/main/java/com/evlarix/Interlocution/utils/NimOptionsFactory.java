/*
 * Assembles the NIM SDK's SDKOptions in buildOptions, which is the entry point; the two private
 * helpers build the mixed-push and status-bar sub-configs. The app key switches to a second key
 * when AppPrefs.isTest() is true. The storage root is the external cache directory, or a
 * package-named folder under external files when that is unavailable, with "/nim" appended.
 */
package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.MyApplication;

import java.io.IOException;

public class NimOptionsFactory {

    private static MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();
        config.xmAppId = "YOUR_XIAOMI_APP_ID";
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "xinterlocution";
        return config;
    }

    /**
     * Falls back when the cache directory is null or getCanonicalPath throws. The fallback is the
     * application's external files directory plus "/" plus the package name, built from
     * MyApplication rather than the given context.
     */
    static String getSdkStoragePath(Context context) {
        String sdkPath = null;
        try {
            sdkPath = context.getExternalCacheDir() != null ? context.getExternalCacheDir().getCanonicalPath() : null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return TextUtils.isEmpty(sdkPath) ? MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null) + "/" + MyApplication.getInstance().getPackageName() : sdkPath;
    }

    public static SDKOptions buildOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.appKey = "YOUR_NIM_APP_KEY";
        // Test builds overwrite the key set just above, so the production key is only used when
        // isTest() is false.
        if (AppPrefs.isTest()) {
            options.appKey = "YOUR_NIM_TEST_APP_KEY";
        }
        configureStatusBar(options);
        String sdkPath = getSdkStoragePath(context);
        options.sdkStorageRootPath = sdkPath + "/nim";
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";
        options.preloadAttach = true;
        options.sessionReadAck = true;
        options.animatedImageThumbnailEnabled = true;
        options.asyncInitSDK = true;
        options.reducedIM = false;
        options.checkManifestConfig = false;
        options.shouldConsiderRevokedMessageUnreadCount = true;
        options.mixPushConfig = buildMixPushConfig();
        options.disableAwake = true;
        return options;
    }

    /**
     * Notifications from the SDK ring and vibrate, are not folded together, and open
     * MainFrameActivity when tapped.
     */
    private static void configureStatusBar(SDKOptions options) {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = R.drawable.icon;
        config.ring = true;
        config.vibrate = true;
        config.notificationFolded = false;
        config.notificationEntrance = MainFrameActivity.class;
        options.statusBarNotificationConfig = config;
    }

}
