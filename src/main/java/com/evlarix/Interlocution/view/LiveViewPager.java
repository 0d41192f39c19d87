package com.evlarix.Interlocution.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The home tab's strip of live rooms, three to a page. */
public class LiveViewPager extends ViewPager {

    public LiveViewPager(Context context) {
        super(context);
    }

    public LiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
