/*
 * Pull-to-refresh header built as a centered row: a 50 dp frame-animated image, a 20 dp spacer and
 * a white title. The refresh layout drives it through RefreshHeader callbacks. onStateChanged
 * swaps the title and shows or hides the image. onStartAnimator starts the frame animation, and
 * onFinish stops it and shows a success or failure message. The callbacks that touch the views
 * rely on initViews, which both constructors call first.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppUtils;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    public TextView titleView;
    public ImageView animImage;
    public AnimationDrawable frameAnimation;

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header along with the content while keeping its own height.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public final void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public final void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public final void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The animation runs from this call until onFinish stops it.
        frameAnimation.start();
    }

    @Override
    public final void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public final int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The message set here stays shown, because the RefreshFinish state only hides the image.
        frameAnimation.stop();
        if (success) {
            titleView.setText("刷新完成");
        } else {
            titleView.setText("刷新失败");
        }
        // The delay, in milliseconds, the layout waits while this message shows before closing the
        // header.
        return 300;
    }

    @Override
    public final void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public final boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public final void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // None shares the pull-down text so an idle header reads correctly. ReleaseToRefresh keeps
        // the image's visibility as it was, and states not listed leave the views untouched.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleView.setText("下拉开始刷新");
                animImage.setVisibility(View.GONE);
                break;
            case Refreshing:
                titleView.setText("正在刷新");
                animImage.setVisibility(View.VISIBLE);
                break;
            case ReleaseToRefresh:
                titleView.setText("释放立即刷新");
                break;
            case RefreshFinish:
                animImage.setVisibility(View.GONE);
                break;
        }
    }

    public final void initViews(Context context) {
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        animImage = new ImageView(context);
        animImage.setImageResource(R.drawable.anim_birth_refresh);
        // The cast needs the image resource to be an animation drawable; any other drawable type
        // throws ClassCastException here.
        frameAnimation = (AnimationDrawable) animImage.getDrawable();
        addView(animImage, AppUtils.dpToPx(context, 50f), AppUtils.dpToPx(context, 50f));
        View empty = new View(context);
        addView(empty, AppUtils.dpToPx(context, 20f), AppUtils.dpToPx(context, 20f));
        addView(titleView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setMinimumHeight(AppUtils.dpToPx(context, 60f));
    }

}
