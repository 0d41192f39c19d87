package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evlarix.Interlocution.R;

/** The app's theme for screens that set it themselves, and its themed button background. */
public class ThemeHelper {

    public static int getThemeId(Context context) {
        return R.style.AppTheme;
    }

    public static Drawable getButtonBackground(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.btn_theme_bg);
    }
}
