// Stand-in for likestarlibrary (com.wapchief.likestarlibrary, not served on Maven Central): the layer where each
// addFavor() sends a heart from the bottom centre up to the top, fading out, then removes it.
package com.wapchief.likestarlibrary.like;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Random;

public class TCHeartLayout extends RelativeLayout {
    private final Random random = new Random();

    public TCHeartLayout(Context context) {
        super(context);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCHeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFavor() {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        TCHeartView heart = new TCHeartView(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.rgb(0xFF, 0x40 + random.nextInt(0x80), 0x80 + random.nextInt(0x7F)));
        heart.setImageDrawable(shape);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, lp);
        heart.animate()
                .translationY(-Math.max(getHeight() - size, size))
                .translationX((random.nextFloat() - 0.5f) * size * 2)
                .alpha(0f)
                .setDuration(2000)
                .withEndAction(() -> removeView(heart))
                .start();
    }
}
