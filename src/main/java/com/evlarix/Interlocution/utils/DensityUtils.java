package com.evlarix.Interlocution.utils;

/** The app's general helpers under the name some screens import: the same class as DeepLinkUtils. */
public class DensityUtils extends DeepLinkUtils {

    /** A screen comes to the front: it becomes the current page. */
    public static void onPageResume(android.app.Activity activity) {
        setCurrentPage(activity, activity.getClass().getSimpleName());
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

    /** Whether the screen is extra-extra-high density (xxhdpi) or more: such screens get the larger images. */
    public static boolean isHighDensity() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi >= android.util.DisplayMetrics.DENSITY_XXHIGH;
    }

    /** A colour given as a number 0xAARRGGBB (or 0xRRGGBB, then opaque), as the menu sends it. */
    public static int toColor(long color) {
        return (int) (color > 0xFFFFFFL ? color : 0xFF000000L | color);
    }
}
