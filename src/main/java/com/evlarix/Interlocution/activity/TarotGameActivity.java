/*
 * Runs a tarot card-draw screen. onCreate binds the layout, logs an analytics event, posts the
 * "com.evlarix.updatetarotgame" event and loads the introduction Lottie animation. It then
 * schedules TarotUiTask with 0 after four seconds and sends taps on actionLayout to
 * TarotCardClickListener. animateCards slides the first visibleCardCount cards right by one step
 * and schedules TarotUiTask with 2 for 90 ms later. A RESULT_OK from a child, or any back press,
 * finishes this screen with RESULT_OK.
 */
package com.evlarix.Interlocution.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.text.span.FlipAnimation;
import app.binding.TarotGameBinding;
import androidx.viewbinding.ViewBindings;
import com.evlarix.Interlocution.api.TarotCard;

import com.airbnb.lottie.LottieAnimationView;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.LiveEventsKt;
import com.umeng.analytics.MobclickAgent;

public class TarotGameActivity extends BaseActivity {
    public FlipAnimation tarotHelper;
    public TarotGameBinding binding;
    /**
     * Appended to the incoming route, so the route names this screen last.
     */
    public final String TAG = "tarotGame";
    /**
     * Overwritten in onCreate by the "r" extra, so it becomes null, not empty, when the caller
     * sent no route.
     */
    public String routeKey = "";

    public int selectedIndex;

    public static final int noneRequest = 0;

    public float cardSpacing;
    /**
     * How many cards, counted from the first child of cardLayout, animateCards moves; it starts at
     * 1 and is not changed in this class.
     */
    public int visibleCardCount = 1;

    // The card drawn, the picked card's x before its slide, and its spin (TarotCardClickListener, CardMoveListener).
    public TarotCard tarotResult;
    public float savedTranslationX;
    public FlipAnimation spinAnimation;
    // Set by a pick and cleared by a failed draw: one card is picked at a time.
    public boolean cardPicked;

    // The views that TarotGameActivity_ViewBinding names (the screen itself reads them through binding).
    LinearLayout explainLayout;
    LottieAnimationView animCard, animAction;
    ImageView ivTarot, ivAction;
    TextView tvTitle, tvExplain;
    RelativeLayout actionLayout, cardLayout;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // i tracks the id being looked up; the first null result skips to the exception, which
        // names that id.
        View layoutInflater = getLayoutInflater().inflate(R.layout.activity_tarot_game, null, false);
        int i = R.id.actionLayout;
        RelativeLayout actionLayout = (RelativeLayout) ViewBindings.findChildViewById(layoutInflater, i);
        if (actionLayout != null) {
            i = R.id.anim_action;
            LottieAnimationView animAction = (LottieAnimationView) ViewBindings.findChildViewById(layoutInflater, i);
            if (animAction != null) {
                i = R.id.anim_card;
                LottieAnimationView animCard = (LottieAnimationView) ViewBindings.findChildViewById(layoutInflater, i);
                if (animCard != null) {
                    i = R.id.cardLayout;
                    RelativeLayout cardLayout = (RelativeLayout) ViewBindings.findChildViewById(layoutInflater, i);
                    if (cardLayout != null) {
                        i = R.id.explainLayout;
                        LinearLayout explainLayout = (LinearLayout) ViewBindings.findChildViewById(layoutInflater, i);
                        if (explainLayout != null) {
                            i = R.id.iv_action;
                            ImageView ivAction = (ImageView) ViewBindings.findChildViewById(layoutInflater, i);
                            if (ivAction != null) {
                                i = R.id.iv_tarot;
                                ImageView ivTarot = (ImageView) ViewBindings.findChildViewById(layoutInflater, i);
                                if (ivTarot != null) {
                                    i = R.id.iv_title;
                                    ImageView ivTitle = (ImageView) ViewBindings.findChildViewById(layoutInflater, i);
                                    if (ivTitle != null) {
                                        i = R.id.iv_title_sec;
                                        ImageView ivTitleSec = (ImageView) ViewBindings.findChildViewById(layoutInflater, i);
                                        if (ivTitleSec != null) {
                                            i = R.id.tv_explain;
                                            TextView tvExplain = (TextView) ViewBindings.findChildViewById(layoutInflater, i);
                                            if (tvExplain != null) {
                                                i = R.id.tv_title;
                                                TextView tvTitle = (TextView) ViewBindings.findChildViewById(layoutInflater, i);
                                                if (tvTitle != null) {
                                                    RelativeLayout root = (RelativeLayout) layoutInflater;
                                                    this.binding = new TarotGameBinding(root, actionLayout, animAction, animCard, cardLayout, explainLayout, ivAction, ivTarot, tvExplain, tvTitle);
                                                    setContentView(root);
                                                    Context appContext = AppUtils.appContext;
                                                    // Counts each opening of the screen under the
                                                    // "riqian_count" event.
                                                    MobclickAgent.onEvent(this, "riqian_count");
                                                    // For example, "home" becomes "home...tarotGame"; a
                                                    // missing extra leaves null.
                                                    routeKey = getIntent().getStringExtra("r");
                                                    if (routeKey != null) {
                                                        routeKey = routeKey + "..." + TAG;
                                                    }
                                                    // Posts the key as its own value on that channel
                                                    // each time the screen opens.
                                                    LiveEventsKt.setString("com.evlarix.updatetarotgame", "com.evlarix.updatetarotgame");
                                                    // The introduction animation reads its bitmaps from
                                                    // the "images" assets folder; a repeat count of 0
                                                    // means it does not loop.
                                                    binding.animCard.setAnimation("anim_card_introduction.json");
                                                    binding.animCard.setImageAssetsFolder("images");
                                                    binding.animCard.setRepeatCount(0);
                                                    // Runs TarotUiTask with 0 four seconds later; the
                                                    // Handler binds to the main looper because onCreate
                                                    // runs there.
                                                    new Handler().postDelayed(new TarotUiTask(this, 0), 4000);
                                                    binding.actionLayout.setOnClickListener(new TarotCardClickListener(this, 0));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder("Missing required view with ID: ");
        sb.append(layoutInflater.getResources().getResourceName(i));
        throw new NullPointerException(sb.toString());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from a child is passed on unchanged and closes this screen as well.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }


    public final void animateCards() {
        // Without a first card there is no width to measure, so nothing moves. The step then
        // spreads 21 gaps over the width left after a 50 dp margin and one card. On a 1080 px
        // screen at 3x density with 210 px cards, it is (1080 − 150 − 210) / 21 ≈ 34.3 px.
        if (binding.cardLayout.getChildAt(0) == null) {
            return;
        }

        // Horizontal step that spreads the cards across the available width
        float step = (float)(AppUtils.getScreenWidthPixels(this) - AppUtils.dpToPx(this, 50.0F) - binding.cardLayout.getChildAt(0).getWidth()) / 21f;

        // Stops once visibleCardCount exceeds the child count minus one: with 22 cards, the slide
        // runs only while it is at most 21.
        if (visibleCardCount > binding.cardLayout.getChildCount() - 1) {
            return;
        }

        // Each of the first visibleCardCount cards slides right by one step from wherever it sits,
        // so repeated calls push earlier cards further along.
        for (int i = 0; i < visibleCardCount; i++) {
            View child = binding.cardLayout.getChildAt(i);
            float startX = child.getTranslationX();
            ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationX", startX, startX + step);
            animator.setDuration(80).start();
        }

        // Scheduled 90 ms out, just after the 80 ms slides end, to run TarotUiTask with 2.
        new Handler().postDelayed(new TarotUiTask(this, 2), 90);
    }

    @Override
    public final boolean handleBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
        return true;
    }
}
