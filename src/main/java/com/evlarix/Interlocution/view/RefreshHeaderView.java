package com.evlarix.Interlocution.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlarix.Interlocution.R;

import refresh.RefreshHeader;

/**
 * Header whose icon starts spinning when a pull is prepared. The other callbacks do nothing.
 */
public class RefreshHeaderView  extends RelativeLayout implements RefreshHeader {
    ImageView iconView;

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated straight into this view, so the layout root's params apply.
        inflate(context, R.layout.headerview,this);
        iconView=(ImageView)findViewById(R.id.img);
    }

    @Override
    public void onPrepare(boolean headerHeight, int totalDrag, int refreshHeight) {
        iconView.clearAnimation();
        // Each onPrepare creates and starts a new rotation of 2 s per turn that repeats forever;
        // no reference to it is kept.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iconView, "rotation", 0, 360);
        animator.setDuration(2000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMove(boolean pullStart, boolean refreshStart, int ratio) {

    }

    @Override
    public void onRelease() {

    }
}
