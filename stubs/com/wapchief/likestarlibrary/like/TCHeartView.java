// Stand-in for likestarlibrary (com.wapchief.likestarlibrary, not served on Maven Central): one heart of a live room's
// "like" stream, drawn from a drawable resource tinted with a colour.
package com.wapchief.likestarlibrary.like;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public class TCHeartView extends ImageView {
    public TCHeartView(Context context) {
        super(context);
    }

    public void setDrawable(int resId) { setImageResource(resId); }

    public void setColor(int color) { setColorFilter(color, PorterDuff.Mode.SRC_ATOP); }
}
