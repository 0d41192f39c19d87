// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served on Maven Central): the settings the
// app makes are applied with plain Window calls on init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private boolean fits;
    private Integer statusBarColor;
    private boolean darkFont;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) { this.activity = activity; }

    public static ImmersionBar with(Activity activity) { return new ImmersionBar(activity); }

    public ImmersionBar fitsSystemWindows(boolean fits) { this.fits = fits; return this; }

    public ImmersionBar statusBarColor(int colorRes) { statusBarColor = activity.getResources().getColor(colorRes, activity.getTheme()); return this; }

    public ImmersionBar statusBarColor(String color) { statusBarColor = Color.parseColor(color); return this; }

    public ImmersionBar statusBarDarkFont(boolean darkFont) { this.darkFont = darkFont; return this; }

    public ImmersionBar keyboardEnable(boolean enable) { this.keyboardEnable = enable; return this; }
    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) { this.keyboardEnable = enable; return this; }

    public void init() {
        if (statusBarColor != null) activity.getWindow().setStatusBarColor(statusBarColor);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (keyboardEnable) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) content.getChildAt(0).setFitsSystemWindows(fits);
    }

    public void destroy() { }
}
