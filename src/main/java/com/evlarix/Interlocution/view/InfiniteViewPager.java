/*
 * A ViewPager that keeps the Context it was built with. On construction it registers a
 * PagerChangeListener, given the pager itself, as a page-change listener, and it can report the
 * screen width in pixels from that Context.
 */
package com.evlarix.Interlocution.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import app.text.span.PagerChangeListener;

import java.util.ArrayList;
import java.util.LinkedList;

public class InfiniteViewPager extends ViewPager {
    public static final int DEFAULT_INDEX = 0;
    public final ArrayList items = new ArrayList<>();
    public final Context context;

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinkedList<>();
        this.context = context;
        this.addOnPageChangeListener(new PagerChangeListener(this));
    }

    /**
     * Returns 0 when there is no Context. Otherwise the Context must be an Activity, since the
     * cast throws for any other kind, and the width comes from the default display's metrics.
     */
    public int getScreenWidth() {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = ((Activity) context).getWindowManager();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public void setInfinitePageChangeListener(OnInfinitePageChangeListener listener) {
    }

    public interface OnInfinitePageChangeListener {
    }

    public void setSelected(int position) {

    }
}
