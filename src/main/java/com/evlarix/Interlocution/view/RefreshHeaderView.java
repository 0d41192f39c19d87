package com.evlarix.Interlocution.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlarix.Interlocution.R;

import refresh.RefreshHeader;

/**
 * Header whose icon starts spinning when a pull is prepared and stops on reset. The other callbacks do nothing.
 */
public class RefreshHeaderView  extends RelativeLayout implements RefreshHeader {
    ImageView iconView;
    ObjectAnimator animator;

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
        // Each onPrepare cancels the previous rotation and starts a new one of 2 s per turn
        // that repeats until onReset.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(iconView, "rotation", 0, 360);
        animator.setDuration(2000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    @Override
    public void onReset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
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
