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
}
