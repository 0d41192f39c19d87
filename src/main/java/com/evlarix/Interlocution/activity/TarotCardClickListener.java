package com.evlarix.Interlocution.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.api.TarotCard;
import com.evlarix.Interlocution.api.parser.TarotCardParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.AppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Taps of the daily-card game (activity.TarotGameActivity), by kind: 0 the action button (shuffle at
 * step 1, cut at step 2, the card's reading at step 3), 1 a card of the fan (it is picked, and today's
 * card comes from brapi/tarot/detail; after a failed draw another card may be picked).
 */
public final class TarotCardClickListener implements View.OnClickListener {
    public final TarotGameActivity activity;
    public final int kind;

    public TarotCardClickListener(TarotGameActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        final TarotGameActivity a = activity;
        if (kind == 0) {
            switch (a.selectedIndex) {
                case 1:
                    a.binding.animCard.setAnimation("anim_wash_card.json");
                    a.binding.animCard.setImageAssetsFolder("images");
                    play(new TarotUiTask(a, 1));
                    break;
                case 2:
                    play(new TarotUiTask(a, 3));
                    break;
                case 3:
                    Intent detail = new Intent(a, TarotDetailActivity.class);
                    detail.putExtra("detail", a.tarotResult);
                    a.startActivity(detail);
                    a.setResult(Activity.RESULT_OK, new Intent());
                    a.finish();
                    break;
            }
            return;
        }
        if (a.cardPicked) {
            return;
        }
        a.cardPicked = true;
        a.savedTranslationX = view.getTranslationX();
        float toX = AppUtils.getScreenWidthPixels(a) - AppUtils.dpToPx(a, 25.0F) - view.getWidth() * 1.4f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationX", a.savedTranslationX, toX),
                ObjectAnimator.ofFloat(view, "scaleX", 1, 1.4f), ObjectAnimator.ofFloat(view, "scaleY", 1, 1.4f));
        set.setDuration(400);
        set.addListener(new CardMoveListener(a, view));
        set.start();
        new ServiceCreator().getService().getTarotDetail()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        TarotCard card;
                        try {
                            card = new TarotCardParser().parse(data.toString());
                        } catch (Exception e) {
                            return;
                        }
                        if (card == null || a.isFinishing()) {
                            return;
                        }
                        a.tarotResult = card;
                        new Handler().postDelayed(new TarotUiTask(a, 4), 1500);
                    }

                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        a.showToast(e.getErrorMsg());
                        a.cardPicked = false;
                    }
                });
    }

    /** Hides the prompt and the button, plays the card animation, then runs the next step. */
    private void play(TarotUiTask next) {
        TarotGameActivity a = activity;
        a.binding.tvTitle.setVisibility(View.GONE);
        a.binding.actionLayout.setVisibility(View.GONE);
        a.binding.tvExplain.setVisibility(View.VISIBLE);
        a.binding.animCard.playAnimation();
        new Handler().postDelayed(next, a.binding.animCard.getDuration());
    }
}
