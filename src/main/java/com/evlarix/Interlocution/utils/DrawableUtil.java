/*
 * Drawing helpers tied to the app theme: a recolored copy of a bitmap resource, the tab background
 * drawable from the app style, and the theme color. The three methods that use the context fall
 * back to the application context when given null.
 */
package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;

public class DrawableUtil {
    /**
     * Keeps only the alpha channel of the source bitmap and paints it in the given color, so each
     * visible pixel takes that color with its original opacity; the output has the drawable's
     * intrinsic width and height.
     */
    public static Bitmap createTintedBitmap(Context context, int drawableResId,int color) {
        if(context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        try {
            // A resource that is not a BitmapDrawable, such as a vector or shape, throws here and
            // the method returns null.
            BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(drawableResId);
            Bitmap b = d.getBitmap();
            Bitmap out = Bitmap.createBitmap(d.getIntrinsicWidth(),d.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint p = new Paint();
            p.setColor(color);
            canvas.drawBitmap(b.extractAlpha(),0,0,p);
            return out;
        }catch (Exception e) {
            return null;
        }
    }


    public static Drawable getThemeDrawable(Context context) {
        if(context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        int mThemeId = getThemeResId(context);
        // Reads the tabBg attribute as resolved by the app style, with no view attribute set
        // involved.
        TypedArray a = context.obtainStyledAttributes(null, new int[]{R.attr.tabBg}, 0, mThemeId);
        Drawable drawable = a.getDrawable(0);
        // The TypedArray must not be used after recycle, so the drawable is taken out of it first.
        a.recycle();
        return drawable;
    }

    public static int getThemeColor(Context context) {
        if(context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        return context.getResources().getColor(R.color.theme_color);
    }

    /**
     * Ignores the context and always returns the app style.
     */
    public static int getThemeResId(Context context) {
        return R.style.AppTheme;
    }
}
