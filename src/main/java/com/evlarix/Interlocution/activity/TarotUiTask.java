package com.evlarix.Interlocution.activity;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppUtils;

/**
 * The timed steps of the daily-card game (activity.TarotGameActivity), by kind: 0 the intro ends and
 * the title rises, 1 the shuffle ends and the cut is offered, 2 the fan of cards moves one step on,
 * 3 the cut ends and the cards are dealt, 4 the drawn card is shown.
 */
public final class TarotUiTask implements Runnable {
    public final TarotGameActivity activity;
    public final int kind;

    public TarotUiTask(TarotGameActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        final TarotGameActivity a = activity;
        if (a.isFinishing()) {
            return;
        }
        switch (kind) {
            case 0: {
                a.binding.explainLayout.setVisibility(View.GONE);
                a.binding.animCard.playAnimation();
                float startY = a.binding.tvTitle.getTranslationY();
                final ObjectAnimator rise = ObjectAnimator.ofFloat(a.binding.tvTitle, "translationY", startY,
                        startY - AppUtils.dpToPx(a, 100.0F));
                rise.addListener(new TarotGameShuffleAnimListener(a));
                new Handler().postDelayed(new DeferredActionRunnable(a, rise, 2), 300);
                return;
            }
            case 1:
                a.selectedIndex = 2;
                a.binding.tvTitle.setVisibility(View.VISIBLE);
                a.binding.actionLayout.setVisibility(View.VISIBLE);
                a.binding.tvExplain.setVisibility(View.GONE);
                a.binding.ivAction.setImageResource(R.drawable.tarot_icon_cut);
                a.binding.animCard.setAnimation("anim_cut_card.json");
                a.binding.animCard.setImageAssetsFolder("images");
                a.binding.animCard.loop(false);
                return;
            case 2:
                a.visibleCardCount++;
                a.animateCards();
                return;
            case 3:
                a.binding.tvTitle.setVisibility(View.VISIBLE);
                a.binding.actionLayout.setVisibility(View.GONE);
                a.binding.animCard.setVisibility(View.GONE);
                a.binding.cardLayout.setVisibility(View.VISIBLE);
                a.binding.cardLayout.removeAllViews();
                for (int i = 0; i < 22; i++) {
                    ImageView card = new ImageView(a);
                    card.setImageResource(R.drawable.icon_tarot_card);
                    a.binding.cardLayout.addView(card);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card.getLayoutParams();
                    params.topMargin = AppUtils.dpToPx(a, 40.0F);
                    params.bottomMargin = AppUtils.dpToPx(a, 40.0F);
                    params.width = AppUtils.dpToPx(a, 72.0F);
                    params.height = AppUtils.dpToPx(a, 120.0F);
                    card.setOnClickListener(new TarotCardClickListener(a, 1));
                }
                a.animateCards();
                return;
            default:
                if (a.spinAnimation != null) {
                    a.spinAnimation.cancel();
                }
                a.binding.cardLayout.removeAllViews();
                a.selectedIndex = 3;
                a.binding.ivTarot.setVisibility(View.VISIBLE);
                Glide.with(a).load(a.tarotResult.getImageUrl()).placeholder(R.drawable.icon_tarot_back).into(a.binding.ivTarot);
                a.binding.tvTitle.setText(a.tarotResult.getName());
                a.binding.tvExplain.setVisibility(View.GONE);
                a.binding.actionLayout.setVisibility(View.VISIBLE);
                a.binding.ivAction.setImageResource(R.drawable.tarot_icon_explain);
        }
    }
}
