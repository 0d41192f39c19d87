package com.evlarix.Interlocution.activity;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.api.parser.DiceDetailParser;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The dice game's throw (brapi/shaizi/detail): the faces the server gives become the game's
 * detail and result text, then the rolling view spins and the balls scatter. A failed request
 * says so and lets the question be edited again.
 */
public final class DiceResultObserver implements Observer<JsonObject> {
    public final DiceGameActivity activity;
    public final int mode;

    public DiceResultObserver(DiceGameActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull JsonObject json) {
        activity.binding.tvContent.setClickable(true);
        activity.diceDetail = new DiceDetailParser().parse(json.toString());
        activity.forumEntity.setImages(activity.diceDetail.getImages());
        activity.showResultText();
        View rollView = activity.binding.rollView;
        rollView.setVisibility(View.VISIBLE);
        ObjectAnimator roll = ObjectAnimator.ofFloat(rollView, "rotation", 0.0f, 720.0f);
        roll.setDuration(1000L);
        roll.addListener(new DiceAnimEndListener(activity));
        roll.start();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        activity.binding.tvContent.setClickable(true);
        activity.showToast("网络错误，请重试");
    }

    @Override
    public void onComplete() {
    }
}
