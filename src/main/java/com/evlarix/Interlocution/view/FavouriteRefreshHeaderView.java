/*
 * Refresh header that spins an icon and shows a status line, driven by the refresh callbacks.
 * onPrepare stores the total drag as the threshold. onMove compares the pull ratio with it: below
 * the threshold it pauses the spin and shows "下拉刷新" (pull down to refresh), and at or above it it
 * spins and shows "松开以刷新" (release to refresh). onRefresh switches the text to loading, and
 * onComplete switches it to done and pauses the spin. Every callback shares the one animator,
 * which the constructor starts.
 */
package com.evlarix.Interlocution.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.R;

import refresh.RefreshHeader;

public class FavouriteRefreshHeaderView extends RelativeLayout implements RefreshHeader {
    private final TextView refreshText;
    private final ObjectAnimator animator;
    /**
     * Set only by onPrepare and 0 until then, so before it any non-negative ratio takes the
     * spinning branch in onMove.
     */
    private int threshold;

    public FavouriteRefreshHeaderView(Context context) {
        this(context, null);
    }

    public FavouriteRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavouriteRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent, so the layout's own root parameters are dropped and replaced
        // by the centred MATCH_PARENT by WRAP_CONTENT ones set below.
        View rootView = inflate(context, R.layout.header_refresh_favourite, null);

        ImageView iconView = rootView.findViewById(R.id.iv_icon);
        refreshText = rootView.findViewById(R.id.tv_refresh);

        // One full turn every 700 ms at constant speed, repeated forever. It starts here, and
        // onMove and onComplete pause, resume or start it.
        animator = ObjectAnimator.ofFloat(iconView, "rotation", 0, 360);
        animator.setDuration(700);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.setLayoutParams(params);
        this.addView(rootView);
    }

    @Override
    public void onPrepare(boolean headerHeight, int totalDrag, int refreshHeight) {
        // The first argument is a boolean despite its name and is not used; only totalDrag is
        // kept.
        threshold = totalDrag;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onComplete() {
        refreshText.setText("完成");
        animator.pause();
    }

    @Override
    public void onRefresh() {
        refreshText.setText("正在加载...");
    }

    @Override
    public void onMove(boolean pullStart, boolean refreshStart, int ratio) {
        // Nothing changes while pullStart is true. Example with a threshold of 200: ratio 150
        // pauses the spin and shows the pull text, and ratio 250 resumes or restarts it and shows
        // the release text.
        if (!pullStart) {
            if (ratio < threshold) {
                animator.pause();
                refreshText.setText("下拉刷新");
            } else {
                // A paused animator still counts as running, so isPaused has to be tested first;
                // start() is reached only when the animation has ended or was cancelled.
                if (animator.isPaused()) {
                    animator.resume();
                } else if (!animator.isRunning()) {
                    animator.start();
                }
                refreshText.setText("松开以刷新");
            }
        }
    }

    @Override
    public void onRelease() {

    }

    public void setTextColor(int color){
        // Null only if the inflated layout has no tv_refresh view.
        if (refreshText!=null){
            refreshText.setTextColor(color);
        }
    }

}
