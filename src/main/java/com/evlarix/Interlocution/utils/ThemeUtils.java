package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/** The app's theme for screens that set it themselves, and icons tinted to a colour. */
public class ThemeUtils extends ThemeHelper {

    public static int getThemeResId(Context context) {
        return getThemeId(context);
    }

    /** The drawable resource tinted with the colour (its own copy: the shared one stays as it is). */
    public static Drawable tintDrawable(Context context, int resId, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /** The drawable resource tinted with the colour, drawn into a bitmap of its own size. */
    public static Bitmap getTintedBitmap(Context context, int resId, int color) {
        Drawable drawable = tintDrawable(context, resId, color);
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap tintBitmap(Context context, int resId, int color) {
        return getTintedBitmap(context, resId, color);
    }
}
