package com.evlarix.Interlocution.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The gallery's picture view (GalleryViewPager): it tells the pager whether a swipe may page. It
 * shows the picture at its fitted size, so it sits at both edges and always lets the pager scroll.
 */
public class TouchImageView extends AppCompatImageView {
    public boolean atLeftEdge = true;
    public boolean atRightEdge = true;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canPagerScroll() {
        return true;
    }
}
