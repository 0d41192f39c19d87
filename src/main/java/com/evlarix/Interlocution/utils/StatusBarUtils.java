/*
 * Switches status bar icons and text to dark, either through standard system UI flags or, on two
 * ROM families detected at runtime, through vendor window flags reached by reflection.
 * setStatusBarDarkIconByRom picks a mode from the build display string and build.prop and then
 * applies it. setStatusBarDarkMode is the standard path, and both the Flyme branch and the
 * fallback branch reuse it.
 */
package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public final class StatusBarUtils {

    /**
     * 设置 StatusBar 文字+icon 黑色
     *
     * @param context 可以是Activity、也可以是Activity里的Window
     */
    public static void setStatusBarDarkMode(Object context, boolean light) {
        // Anything other than an Activity or a Window leaves decorView null, and the call does
        // nothing.
        View decorView = null;
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView();
        } else if (context instanceof Window) {
            decorView = ((Window) context).getDecorView();
        }
        if (decorView == null) {
            return;
        }
        // 两种情况都使用深色图标，light 时布局同时延伸到状态栏下
        if (light) {
            // setSystemUiVisibility replaces the whole flag value, so flags set elsewhere on this
            // view are cleared.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置 StatusBar 文字+icon 黑色 (兼容魅族+小米)
     */
    public static void setStatusBarDarkIconByRom(Window window, boolean light) {
        // Mode 1 uses the MIUI extra flag, mode 2 the Flyme path and mode 3 the standard flags; 0
        // never survives to the switch.
        int statusBarMode = 0;
        String rom = Build.DISPLAY;
        if (!TextUtils.isEmpty(rom) && rom.contains("Flyme")) {
            String[] verArr = rom.split(" ");
            for (String v : verArr) {
                // version >= 4
                if (v.matches("^[4-9]\\.(\\d+\\.)+\\S*")) {
                    statusBarMode = 2;
                    break;
                }
            }
        }
        if (statusBarMode != 2) {
            statusBarMode = 3;
            // build.prop is read only when DeviceUtils says not to use the standard API; otherwise
            // mode 3 stands.
            if (!DeviceUtils.useSystemStatusBarApi()) {
                Properties properties = new Properties();
                try {
                    try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                        properties.load(in);
                    }
                    final String uiCode = properties.getProperty("ro.miui.ui.version.code", null);
                    // A version code of 4 or more selects mode 1; a missing or non-numeric code or
                    // a read failure leaves mode 3.
                    statusBarMode = ((uiCode != null) && (Integer.parseInt(uiCode) >= 4)) ? 1 : 3;
                } catch (Exception e) {
                }
            }
        }
        switch (statusBarMode) {
            case 1://miui
                if (window instanceof Window) {
                    Window window_miui = window;
                    Class<? extends Window> clazz = window_miui.getClass();
                    try {
                        int darkModeFlag = 0;
                        Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                        // The flag is looked up at runtime because the class is not part of the
                        // public SDK; if it is absent, the exception is swallowed and nothing
                        // changes.
                        darkModeFlag = field.getInt(layoutParams);
                        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                        // Passing the flag as both value and mask sets the dark-mode bit; the
                        // light argument is not consulted in this mode.
                        extraFlagField.invoke(window_miui, darkModeFlag, darkModeFlag);
                        if (DeviceUtils.useSystemStatusBarApi()) {
                            window_miui.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 2://flyme
                if (window instanceof Window) {
                    // Above API 23 the standard flags are used; at 23 and below, the dark bit is
                    // OR-ed into the meizuFlags field of the window attributes.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        setStatusBarDarkMode(window, light);
                    } else {
                        try {
                            WindowManager.LayoutParams lp = window.getAttributes();
                            Field darkFlag = WindowManager.LayoutParams.class
                                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                            Field meizuFlags = WindowManager.LayoutParams.class
                                    .getDeclaredField("meizuFlags");
                            darkFlag.setAccessible(true);
                            meizuFlags.setAccessible(true);
                            int bit = darkFlag.getInt(null);
                            int value = meizuFlags.getInt(lp);
                            value |= bit;
                            meizuFlags.setInt(lp, value);
                            // Re-applying the attributes makes the window pick up the changed
                            // field.
                            window.setAttributes(lp);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 3:
                setStatusBarDarkMode(window, light);
                break;
        }
    }
}
