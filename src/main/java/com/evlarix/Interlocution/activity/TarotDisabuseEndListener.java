package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.view.CircleLayout.CircleLayoutHelper;

/**
 * Final step of the card flight. It hides the flying card, shows the list, then schedules two
 * follow-up tasks.
 */
public final class TarotDisabuseEndListener implements Animator.AnimatorListener {
    public final TarotDisabuseActivity activity;

    public TarotDisabuseEndListener(TarotDisabuseActivity tarotDisabuseActivity) {
        this.activity = tarotDisabuseActivity;
    }

    @Override
    public final void onAnimationCancel(@NonNull Animator animator) {
    }

    @Override
    public final void onAnimationEnd(@NonNull Animator animator) {
        this.activity.binding.flyingCard.setVisibility(View.GONE);
        this.activity.binding.cardList.setVisibility(View.VISIBLE);
        // The UI runnable runs after 200 ms and the centring scroll after 1200 ms. Both Handlers
        // post to the current thread's looper.
        new Handler().postDelayed(new TarotUiRunnable(this.activity, 5), 200L);
        // DispatchTask kind 26's scroll, here while that dispatcher is out
        new Handler().postDelayed(() -> CircleLayoutHelper.centerItem(this.activity.binding.cardList, 33), 1200L);
        // The scroll listener is attached only after the list has been made visible.
        this.activity.binding.cardList.setOnScrollListener(new TarotScrollListener(this.activity));
    }

    @Override
    public final void onAnimationRepeat(@NonNull Animator animator) {
    }

    @Override
    public final void onAnimationStart(@NonNull Animator animator) {
    }
}
