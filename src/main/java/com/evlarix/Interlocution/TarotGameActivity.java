/*
 * Runs a one-card tarot reading as a fixed series of screens: an intro animation, a shuffle, a
 * cut, a fan of 22 face-down cards, a pick, and then the drawn card. The field step records the
 * current stage (1 shuffle, 2 cut, 3 result), and the one click listener on actionLayout
 * dispatches on it, so each stage sets step before the button is shown again. Most transitions are
 * chained through Handler delays or animator end callbacks timed to the Lottie animation's
 * duration. Picking a card blocks further picks, spins that card, and asks ApiClient for a card
 * through CallbackRegistry; the reply replaces the spinning card with the fetched image.
 */
package com.evlarix.Interlocution;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.manager.CallbackRegistry;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.TarotCard;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.LoadingUtils;
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter;
import com.evlarix.Interlocution.utils.PrefUtils;
import app.text.span.FlipAnimation;

public class TarotGameActivity extends BaseActivity {
    private String pageTag = "tarotGame";
    @BindView(R.id.explainLayout)
    LinearLayout explainLayout;
    @BindView(R.id.anim_card)
    LottieAnimationView animCard;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    @BindView(R.id.iv_tarot)
    ImageView ivTarot;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;
    /**
     * Stays 0 until the title slide ends, and a click at 0 matches no case and does nothing;
     * finishWithResult reports isSign only when this is 3.
     */
    private int step;
    /**
     * The picked card's horizontal offset at the start of each of its two moves; only revealCard
     * reads it.
     */
    private float savedTranslationX;
    /**
     * Number of leading cards that the next fanOutCards pass shifts; it grows by one after each
     * pass.
     */
    private int flippedCount = 1;
    TarotCard tarotResult;
    /**
     * Kept so showTarotResult can cancel the spin; it stays null until a card has been revealed.
     */
    private FlipAnimation rotateAnimation;
    private String question = "";
    /**
     * Blocks a second pick while a draw is pending; only a failed API call sets it back to true.
     */
    private boolean canPick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).keyboardEnable(true).init();
        setContentView(R.layout.activity_tarot_game);
        ButterKnife.bind(this);
        DensityUtils.onEvent(this, "riqian_count");
        // getStringExtra returns null when the extra is absent; the check below then skips the
        // suffix and null is what reaches the detail screen.
        question = getIntent().getStringExtra("");
        if (question != null)
            question += "..." + pageTag;
        afterContentViewSet();
        int count = PrefUtils.getTarotGameCount(this);
        // Only while the stored count is 3 or less is the game marked as shown and the update
        // broadcast sent.
        if (count <= 3) {
            PrefUtils.setTarotGameShown(this, true);
            sendBroadcast(new Intent("com.evlarix.updatetarotgame"));
        }
        startIntro();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK also closes this screen, passing on the same result.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so leaving this way always reports RESULT_OK instead of the
        // default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result is always RESULT_OK; isSign is added only in the result stage (step 3), so
     * leaving earlier reports no drawn card.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (step == 3) {
            intent.putExtra("isSign", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    private void startIntro() {
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
        // The intro is loaded at once but plays only after 4000 ms, when the explanation is hidden
        // and the title starts moving.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(Html.fromHtml(TextFormatter.format("")));
                explainLayout.setVisibility(View.GONE);
                animCard.playAnimation();
                animateTitleUp();
            }
        }, 4000);
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (step) {
                    case 1:
                        onShuffleClicked();
                        break;
                    case 2:
                        onCutClicked();
                        break;
                    case 3:
                        // 跳转到详情页
                        Intent detailIntent = new Intent(TarotGameActivity.this, TarotDetailActivity.class);
                        // The question goes to the detail screen, and since step is 3 here, this
                        // screen closes with isSign set.
                        detailIntent.putExtra("", question);
                        startActivity(detailIntent);
                        finishWithResult();
                        break;
                }
            }
        });
    }

    /**
     * Slides the title up 100 dp, starting 300 ms late and lasting the intro's duration minus 300,
     * so both end together; a 2000 ms intro gives a 1700 ms slide that ends at 2000 ms.
     */
    private void animateTitleUp() {
        float startY = tvTitle.getTranslationY();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvTitle, "translationY", startY, tvTitle.getTranslationY() - DensityUtils.dip2px(this, 100));
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Step 1 is set only when the slide ends, so the shuffle button cannot be used
                // while the title is still moving.
                step = 1;
                actionLayout.setVisibility(View.VISIBLE);
                ivAction.setImageResource(R.drawable.tarot_icon_shuffle);
                prepareShuffleAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                objectAnimator.setDuration(animCard.getDuration() - 300).start();
            }
        }, 300);

    }

    /**
     * The button animation loops until its view is hidden; the shuffle animation is only loaded
     * here and is played by onShuffleClicked.
     */
    private void prepareShuffleAnimations() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();
        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * The button is hidden at once so it cannot be tapped again during the shuffle; the delay
     * equals the shuffle animation's length.
     */
    private void onShuffleClicked() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(TextFormatter.format(""));
        animCard.playAnimation();
        // 播放完毕后进入切牌状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCutState();
            }
        }, animCard.getDuration());
    }

    /**
     * Sets step 2 and loads the cut animation, so the next button tap reaches onCutClicked and
     * plays it.
     */
    private void showCutState() {
        step = 2;
        tvTitle.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        tvExplain.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml(TextFormatter.format("")));
        ivAction.setImageResource(R.drawable.tarot_icon_cut);
        animCard.setAnimation("anim_cut_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * Follows the shuffle pattern: hide the button, play the loaded cut animation, and move on
     * once its duration has passed.
     */
    private void onCutClicked() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(TextFormatter.format(""));
        animCard.playAnimation();
        // 切牌动画结束后进入发牌
        new Handler().postDelayed(() -> onCutAnimationEnd(), animCard.getDuration());
    }

    private void onCutAnimationEnd() {
        dealCards();
    }

    /**
     * Replaces the card animation with 22 real card-back views stacked at the same spot, then
     * starts the fan-out.
     */
    private void dealCards() {
        tvTitle.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        animCard.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml(TextFormatter.format("")));
        tvExplain.setText(Html.fromHtml(TextFormatter.format("")));

        cardLayout.setVisibility(View.VISIBLE);
        // Clears any cards left from an earlier deal, so the layout holds exactly 22.
        cardLayout.removeAllViews();
        for (int i = 0; i < 22; i++) {
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.icon_tarot_card);
            // addView must come first: a new ImageView has no layout params until it has a parent,
            // and the cast relies on the RelativeLayout params given here.
            cardLayout.addView(img);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(this, 40);
            params.bottomMargin = DensityUtils.dip2px(this, 40);
            params.width = DensityUtils.dip2px(this, 72);
            params.height = DensityUtils.dip2px(this, 120);
            // Every card shares one handler; canPick makes only the first tap count.
            img.setOnClickListener(v -> onCardClicked(v));
        }
        fanOutCards();
    }

    /**
     * canPick is cleared before anything else, so a fast second tap is ignored while the reveal
     * animation and the request run side by side.
     */
    private void onCardClicked(View view) {
        if (!canPick) {
            return;
        }
        canPick = false;
        DensityUtils.onEvent(this, "");
        revealCard(view);
        // 用户选中牌后，请求解读结果
        requestTarot();
    }

    /**
     * Fans the stack out to the right in 21 passes; pass k moves cards 0 to k-1 by one step, so
     * card i moves 21 - i times. With a 1080 px screen, 150 px for 50 dp and a 216 px card, the
     * step is (1080 - 150 - 216) / 21 = 34 px, so card 0 ends 714 px right and card 21 stays put.
     */
    private void fanOutCards() {
        // Stops the chain when the layout is empty, as after showTarotResult removes the cards.
        if (cardLayout.getChildAt(0) == null) {
            return;
        }
        int screenWidth = DensityUtils.getScreenWidth(this);
        float distance = (screenWidth - DensityUtils.dip2px(this, 50) - cardLayout.getChildAt(0).getWidth()) / 21.0f;
        // Ends after the pass with flippedCount 21, the last one in which any card still moves.
        if (flippedCount > cardLayout.getChildCount() - 1) {
            return;
        }

        for (int i = 0; i < flippedCount; i++) {
            View view = cardLayout.getChildAt(i);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), view.getTranslationX() + distance);
            objectAnimator.setDuration(80).start();
        }

        // The 90 ms wait is longer than the 80 ms move, so each pass reads the translation the
        // previous pass has already reached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                flippedCount++;
                fanOutCards();
            }
        }, 90);
    }

    /**
     * Moves the picked card in three chained steps: 400 ms toward the right edge while growing to
     * 1.4 times its size, then 500 ms back toward the centre, then a repeated FlipAnimation spin
     * that showTarotResult cancels.
     */
    private void revealCard(View view) {
        savedTranslationX = view.getTranslationX();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", savedTranslationX, DensityUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 25) - view.getWidth() * 1.4f);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.4f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.4f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimatorX, objectAnimatorY);
        animatorSet.setDuration(400);
        animatorSet.start();
        // Adding the listener after start still works, because the end callback arrives later on
        // the main thread.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Raises the picked card above the other 21, which were added after it or before
                // it in the stack.
                view.bringToFront();
                savedTranslationX = view.getTranslationX();
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", savedTranslationX, ((DensityUtils.getScreenWidth(TarotGameActivity.this) - view.getWidth()) / 2.0f - 72.0f));
                AnimatorSet set = new AnimatorSet();
                set.playTogether(objectAnimator);
                set.setDuration(500);
                set.start();
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rotateAnimation = new FlipAnimation(0, 360, DensityUtils.getScreenWidth(TarotGameActivity.this) / 2.0f - 72.0f, view.getHeight() / 2, 0.0f, true);
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setDuration(600);
                        // Ten repeats give 11 runs of 600 ms, a spin of about 6.6 s unless it is
                        // cancelled sooner.
                        rotateAnimation.setRepeatCount(10);
                        rotateAnimation.setRepeatMode(Animation.RESTART);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        view.startAnimation(rotateAnimation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The draw starts only once CallbackRegistry hands over a signed-in user; uid and token are
     * sent to drawTarot. A result is shown after a 1500 ms loading dialog, and a failure shows a
     * toast and re-enables picking.
     */
    private void requestTarot() {
        CallbackRegistry.getInstance().register(new CallbackRegistry.CardDrawCallback() {
            @Override
            public void onUserInfo(SignedInUser u) {
                // The isFinishing checks drop late callbacks once the screen is closing.
                if (isFinishing() || u == null) {
                    return;
                }
                ApiClient.drawTarot(u.getUid(), u.getToken(), "", new ApiCallback<TarotCard>() {
                    public void onSuccess(int statusCode, TarotCard tarot) {
                        if (isFinishing() || tarot == null) {
                            return;
                        }
                        tarotResult = tarot;
                        Dialog loading = LoadingUtils.show(TarotGameActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                showTarotResult(tarot);
                            }
                        }, 1500);
                    }

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onComplete(int statusCode, TarotCard response) {
                        // A completed call goes through the same path as a successful one,
                        // including the null check.
                        onSuccess(statusCode, response);
                    }

                    @Override
                    public void onException(ApiException e) {
                        showToast(e.getMessage());
                        canPick = true;
                    }
                });
            }

            @Override
            public void onError(ApiException exception) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Switches to the result stage: the spin is cancelled, the cards are cleared, step becomes 3,
     * and the button icon changes so the next tap opens the details.
     */
    private void showTarotResult(TarotCard tarot) {
        if (isFinishing()) {
            return;
        }
        sendBroadcast(new Intent("com.evlarix.updatetarotgame"));
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            // Clearing the cards also ends any fan-out still running, since fanOutCards returns
            // when the layout is empty.
            cardLayout.removeAllViews();
        }
        step = 3;
        ivTarot.setVisibility(View.VISIBLE);
        // The card-back image stays in view until Glide loads the card's own image.
        Glide.with(this).load(tarot.getImageUrl()).centerCrop().placeholder(R.drawable.icon_tarot_back).into(ivTarot);
        StringBuilder stringBuilder = new StringBuilder();

        // Orientation 1 and 2 each add their own suffix after the name; any other value adds
        // nothing.
        if (tarot.getOrientation() == 1) {
            stringBuilder.append("");
        } else if (tarot.getOrientation() == 2) {
            stringBuilder.append("");
        }

        tvTitle.setText(TextFormatter.format(tarot.getName() + stringBuilder.toString()));
        tvExplain.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        ivAction.setImageResource(R.drawable.tarot_icon_explain);
    }
}
