package com.evlarix.Interlocution.utils;

/** The app's general helpers under the name some screens import: the same class as DeepLinkUtils. */
public class DensityUtils extends DeepLinkUtils {

    /** Drops the extras a finished screen's intent still holds; null does nothing. */
    public static void clearIntent(android.content.Intent intent) {
        if (intent != null) {
            intent.replaceExtras((android.os.Bundle) null);
        }
    }


    /** A screen comes to the front: it becomes the current page. */
    public static void onPageResume(android.app.Activity activity) {
        setCurrentPage(activity, activity.getClass().getSimpleName());
    }

    /** Whether rows show their alternate tag picture: the one drawn for traditional Chinese. */
    public static boolean useAlternateTag() {
        return AppUtils.isTraditionalChinese();
    }

    /** A closing screen lets go of the intent it kept: its extras are dropped (a null intent is left alone). */
    public static void recycleIntent(android.content.Intent intent) {
        if (intent != null) intent.replaceExtras((android.os.Bundle) null);
    }

    /** The name the older ask screen gives recycleIntent. */
    public static void onPageExit(android.content.Intent intent) {
        recycleIntent(intent);
    }

    /** Frees the pictures held in memory before a large one is shown. */
    public static void clearCache(android.app.Activity activity) {
        com.bumptech.glide.Glide.get(activity).clearMemory();
    }

    /** Gives each tab of the strip this padding on its left and right. */
    public static void setTabPadding(com.google.android.material.tabs.TabLayout tabLayout, int left, int right) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            com.google.android.material.tabs.TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) tab.view.setPadding(left, tab.view.getPaddingTop(), right, tab.view.getPaddingBottom());
        }
    }

    /** Gives each tab of the strip these left and right margins (pixels), as the chat history screen does. */
    public static void setTabIndicatorMargin(com.google.android.material.tabs.TabLayout tabLayout, int left, int right) {
        com.evlarix.Interlocution.AccompanyHistoryActivity.setTabIndicatorMargin(tabLayout, left, right);
    }

    /** The appeal page of the app's server, for this user and device. */
    public static String buildAppealUrl(String uid, String token, String phone, String deviceId) {
        return app.api.ApiClient.Companion.getBASE_URL() + "appeal?uid=" + android.net.Uri.encode(uid) + "&token="
                + android.net.Uri.encode(token) + "&phone=" + android.net.Uri.encode(phone) + "&udid=" + android.net.Uri.encode(deviceId);
    }

    /** An analytics event with where the screen was opened from and what was done there. */
    public static void logEvent(android.content.Context context, String event, String source, String action) {
        DeepLinkUtils.trackEvent(context, event, source + "_" + action);
    }

    /** Whether the screen is extra-extra-high density (xxhdpi) or more: such screens get the larger images. */
    public static boolean isHighDensity() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi >= android.util.DisplayMetrics.DENSITY_XXHIGH;
    }

    /** A colour given as a number 0xAARRGGBB (or 0xRRGGBB, then opaque), as the menu sends it. */
    public static int toColor(long color) {
        return (int) (color > 0xFFFFFFL ? color : 0xFF000000L | color);
    }

    /** Shows the home tab's recommendation; its button opens the recommended link. */
    public static void showRecommend(android.app.Activity activity, com.evlarix.Interlocution.api.RecommendEvent recommend) {
        if (activity == null || activity.isFinishing()) return;
        DialogHelper.show(activity, recommend, new DialogHelper.ActionListener() {
            @Override
            public void onSelected(String action) {
                openUri(activity, action);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** What the web view shows, drawn into a bitmap of its size. */
    public static android.graphics.Bitmap captureWebView(android.webkit.WebView webView) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, webView.getWidth()),
                Math.max(1, webView.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        webView.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Crop settings for a picture: its height over width ("scale") and the output size, at most 640 wide. */
    public static java.util.HashMap<String, Float> getCropParams(android.content.Context context, String path) {
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, o);
        float w = o.outWidth > 0 ? o.outWidth : 640;
        float h = o.outHeight > 0 ? o.outHeight : 640;
        java.util.HashMap<String, Float> data = new java.util.HashMap<>();
        data.put("scale", h / w);
        data.put("outputX", Math.min(w, 640f));
        data.put("outputY", Math.min(w, 640f) * h / w);
        return data;
    }

    /** The older screens' name for AppUtils.shouldShowNotice. */
    public static boolean shouldShowNotice() {
        return AppUtils.shouldShowNotice();
    }

    /** The wallet's appeal page of the app's server, for this user, app version and channel. */
    public static String getAppealUrl(String uid, String token, String version, String channel) {
        return app.api.ApiClient.Companion.getBASE_URL() + "appeal?uid=" + android.net.Uri.encode(uid) + "&token="
                + android.net.Uri.encode(token) + "&v=" + android.net.Uri.encode(version) + "&channel=" + android.net.Uri.encode(channel);
    }

    /** Whether a feature (a dialog the older screens show) is on: on unless its switch in the "features" preferences is off. */
    public static boolean isFeatureEnabled(String key) {
        return PrefUtils.getPreferences("features").getBoolean(key, true);
    }

    /** The app's language as the server takes it ("zh", "en", ...). */
    public static String getLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }

    /** A width in pixels as the banner's width in dp (BannerComponent.setWidth takes dp). */
    public static int scaleToPx(android.content.Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(android.content.Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Opens a link of the app or the web as the app opens links. */
    public static void openUrl(android.app.Activity activity, String url) {
        if (!android.text.TextUtils.isEmpty(url)) com.evlarix.Interlocution.utils.AppUtils.INSTANCE.openUri(activity, url);
    }

    // older start: the top-level MyApplication's calls

    /** Keeps text scaled as the display's density after a configuration change (as the application sets it up). */
    public static void resetDensity(android.content.Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }

    /** Whether this is the app's first run. */
    public static boolean isFirstRun(int type) {
        return AppPrefs.isFirstRun();
    }

    /** The link handler the older application registers with the IM kit: opens the link from the chat's screen. */
    public static void handUri(android.content.Context context, String uri, String ref) {
        android.app.Activity activity = context instanceof android.app.Activity ? (android.app.Activity) context : ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) handleUri(activity, uri, ref);
    }

    /** Sets up a start screen's text scale as the application's (resetDensity). */
    public static void init(android.app.Activity activity) {
        resetDensity(activity);
    }
}
