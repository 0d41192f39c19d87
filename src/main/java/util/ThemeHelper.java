package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Tinting of the app's icons. */
public class ThemeHelper {

    /** The drawable drawn in one colour (its alpha kept), as a bitmap. */
    public static Bitmap tintDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
