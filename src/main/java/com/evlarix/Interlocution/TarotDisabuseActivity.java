/*
 * Runs a three-card tarot draw screen: an intro animation lifts the description panel and shows an
 * action button, while the draw result is fetched in the background for the signed-in user.
 * Tapping the button plays a shuffle animation once a result exists, moves one card to the start
 * of a track, and then deals 78 face-down cards along a U-shaped path built by CardDealEvaluator.
 * Each tap on a dealt card is gated by cardFlippable. The tapped card is lifted, enlarged, flipped
 * to show the next result image, and moved into one of three slots, with revealIndex counting
 * these steps. When the third card is placed, the screen passes its trace data and the result to
 * an ask screen and finishes.
 */
package com.evlarix.Interlocution;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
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
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.TarotCard;
import com.evlarix.Interlocution.api.TarotDisabuse;
import com.evlarix.Interlocution.activity.DivinerListActivity;
import com.evlarix.Interlocution.entity.PointValue;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.NotificationText;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.ThemeUtils;
import app.text.span.FlipAnimation;

import org.json.JSONObject;

/**
 * The screen moves between phases only through animation end callbacks and Handler delays; no
 * explicit state field records the current phase.
 */
public class TarotDisabuseActivity extends BaseActivity{

    /**
     * ButterKnife injects these views in onCreate, so they are null until bind has run.
     */
    @BindView(com.netease.nim.uikit.R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(com.netease.nim.uikit.R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.tvAction)
    TextView tvAction;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    @BindView(R.id.anim_card)
    LottieAnimationView animCard;
    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;
    @BindView(R.id.card)
    ImageView card;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_describe)
    RelativeLayout rlDescribe;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.resultLayout)
    LinearLayout resultLayout;
    @BindView(R.id.iv_tarot)
    ImageView ivTarot;
    @BindView(R.id.cardPosition1)
    RelativeLayout cardPosition1;
    @BindView(R.id.cardPosition2)
    RelativeLayout cardPosition2;
    @BindView(R.id.cardPosition3)
    RelativeLayout cardPosition3;
    @BindView(R.id.tv_cardName1)
    TextView tvCardName1;
    @BindView(R.id.tv_cardName2)
    TextView tvCardName2;
    @BindView(R.id.tv_cardName3)
    TextView tvCardName3;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.tv_chat_diviner)
    TextView tvChatDiciner;

    /**
     * Number of face-down cards dealt; CardDealEvaluator's step of 1/77 assumes 77 gaps between
     * them, so changing only one of the two changes how far along the track the spread reaches.
     */
    private final int cardCount = 78;
    /**
     * Stays null until the draw request returns a non-null result; the action button and the end
     * of each flip check it before going on.
     */
    private TarotDisabuse tarotResult;
    /**
     * Default trace, kept unless a non-empty "trace" extra or the intent JSON replaces it.
     */
    private String trace = "tarot_disabuse";
    private int style = 0;
    private String traceTitle = "";
    /**
     * Written once in animateCardToCenter and read in placeCard, which subtracts them from a
     * slot's window position to get a translation, so they must be set before any card is placed.
     */
    private int originX = 0;
    private int originY = 0;
    /**
     * Length of the straight sides of the deal track and the y of the arc's centre, in pixels.
     */
    private int topOffset;
    /**
     * Radius of the deal track's arc: half the screen width minus 73dp, e.g. a 1080px-wide screen
     * at density 3 gives 540 − 219 = 321px.
     */
    private float cardSpacing;
    /**
     * Set only after the deal settles and after each placed card; cleared on every tap, so only
     * one card can be animating toward a reveal at a time.
     */
    private boolean cardFlippable = false;
    private String extraTrace;
    /**
     * Index of the result card that the next flip shows and of the slot it goes to; it runs 0, 1,
     * 2 for the three slots.
     */
    private int revealIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .init();
        setContentView(R.layout.activity_tarot_disabuse);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        DensityUtils.onEvent(this, "tarobegin");
        //参数
        String tmpTrace = getIntent().getStringExtra("trace");
        // An empty or missing extra leaves the default trace in place.
        if(!TextUtils.isEmpty(tmpTrace)){
            trace = tmpTrace;
        }
        // When this other string extra is non-empty, traceTitle joins it, "..." and the trace as
        // it stands at this point.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(""))){
            traceTitle = getIntent().getStringExtra("")+"..."+trace;
        }
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            // traceTitle is built from the trace as it stands before the next line replaces it,
            // and it overrides any title taken from the plain extra.
            if(jsonObject.has("")){
                traceTitle = jsonObject.optString("")+"..."+trace;
                trace = jsonObject.optString("");
            }
            // style falls back to 0 when the JSON lacks it.
            style = jsonObject.optInt("style", 0);
            extraTrace = jsonObject.optString("");
        }
        // Both values are converted from dp to pixels here so that the evaluators and the click
        // handlers all work in pixels.
        topOffset = DensityUtils.dp2px(this, 150f);
        cardSpacing = DensityUtils.getScreenWidth(this)/2.0f - DensityUtils.dp2px(this, 73f);
        ivBack.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.icon_back, getResources().getColor(R.color.white)));
        // The request runs while the intro plays; the click listeners are bound only when it
        // finishes, so early taps on the action or back buttons do nothing.
        loadCards();
        playIntroAnimation();
    }

    /**
     * Registers a callback with CallbackRegistry and, once a user arrives, requests the draw with
     * that uid and token. Every outcome binds the click listeners except a finishing screen or a
     * null user, including a null result, a request exception, and a registry error.
     */
    private void loadCards() {
        CallbackRegistry.getInstance().register(new CallbackRegistry.CardDrawCallback() {
            @Override
            public void onSuccess(SignedInUser userInfo2) {
                if(isFinishing()){
                    return;
                }
                if(userInfo2 == null){
                    return;
                }
                ApiClient.getTarotDisabuse(userInfo2.getUid(), userInfo2.getToken(), new ApiCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onComplete(int statusCode, Object object) {
                        // The generic callback hands over an Object; any value that is not a
                        // TarotDisabuse fails this cast with ClassCastException.
                        handleResult(statusCode, (TarotDisabuse) object);
                    }

                    public void handleResult(int statusCode, TarotDisabuse tarotDisabuse) {
                        if(isFinishing()){
                            return;
                        }
                        // Listeners are bound before the null check, so a failed draw still leaves
                        // the buttons working and the action button then reports the missing
                        // result.
                        bindClickListeners();
                        if(tarotDisabuse == null){
                            return;
                        }
                        tarotResult = tarotDisabuse;
                        // Every image URL is loaded into the same ivTarot; a later Glide request
                        // replaces the earlier one on that view, so the last image in the list is
                        // the one shown.
                        for (QiniuUploadResp imageModel : tarotDisabuse.getImages()) {
                            Glide.with(TarotDisabuseActivity.this)
                                    .load(imageModel.getUrl())
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                                    .centerCrop()
                                    .into(ivTarot);
                        }
                    }

                    @Override
                    public void onException(ApiException exception) {
                        bindClickListeners();
                        showMessage("");
                    }

                });
            }

            @Override
            public void onError(ApiException e) {
                bindClickListeners();
                showMessage("");
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Sets the title and loads the intro Lottie without looping. After 500ms it plays the intro
     * and starts the describe-panel slide, so both begin together.
     */
    private void playIntroAnimation(){
        tvTitle.setText(Html.fromHtml(NotificationText.TextFormatter.format("")));
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animCard.playAnimation();
                animateDescribeUp();
            }
        }, 500);
    }

    /**
     * Called from several callbacks; setOnClickListener replaces the previous listener each time,
     * so repeated calls leave one listener per view.
     */
    private void bindClickListeners() {
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a draw result the action button only shows a message; the shuffle and
                // deal never start.
                if(tarotResult == null){
                    showMessage("");
                    return;
                }
                showExplain();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the diviner list, passing traceTitle along.
        tvChatDiciner.setOnClickListener((view)-> {
            DensityUtils.onEvent(TarotDisabuseActivity.this, "recommendZBS", "tarot");
            Intent recommentEpIntent = new Intent(TarotDisabuseActivity.this, DivinerListActivity.class);
            recommentEpIntent.putExtra("", traceTitle);
            startActivity(recommentEpIntent);
        });
    }

    /**
     * Slides rlDescribe 100dp up from its current translation. It waits 300ms and then runs for
     * the intro's duration minus 300, so it ends with the intro; for example, a 2000ms intro gives
     * a 1700ms slide ending at 2000ms.
     */
    private void animateDescribeUp() {
        float oldY = rlDescribe.getTranslationY();
        final ObjectAnimator oa = ObjectAnimator.ofFloat(rlDescribe, "translationY", oldY , rlDescribe.getTranslationY()- DensityUtils.dp2px(this, 100f));
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The action button appears only after the slide ends; until then it cannot be
                // tapped.
                actionLayout.setVisibility(View.VISIBLE);
                tvAction.setText("");
                ivAction.setImageResource(R.drawable.tarot_ask_btn);
                showActionButton();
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
                // The intro's duration is read here, after setAnimation has loaded it, not when
                // the animator is built.
                long duration = animCard.getDuration() - 300;
                oa.setDuration(duration).start();
            }
        }, 300);
    }

    /**
     * Starts the looping button animation and loads the shuffle animation into animCard without
     * playing it. showExplain's playAnimation then plays the shuffle rather than the intro; this
     * works because the button only becomes visible after this point.
     */
    private void showActionButton() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();

        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * Hides the description and button and plays the shuffle. After its duration, read when the
     * delay is posted, it swaps in the single card and moves it to the start of the track.
     */
    private void showExplain(){
        rlDescribe.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(NotificationText.TextFormatter.format(""));
        animCard.playAnimation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animCard.setVisibility(View.GONE);
                tvExplain.setVisibility(View.GONE);
                card.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.VISIBLE);
                animateCardToCenter();

            }
        }, animCard.getDuration());
    }

    /**
     * Records the origin used by placeCard and then, over 600ms with deceleration, moves the card
     * along a quadratic Bezier curve while rotating it to 90° and scaling it to 0.66. At the end
     * the card is hidden and the deal starts.
     */
    private void animateCardToCenter(){
        final int[] location = new int[2];
        cardLayout.getLocationOnScreen(location);
        // Fixed dp offsets from cardLayout's screen position; placeCard measures every slot
        // against this point.
        originX = location[0] + DensityUtils.dp2px(this ,45f);
        originY = location[1] + DensityUtils.dp2px(this, 5f);

        // Example at density 3 with cardSpacing 321: endX = −333 and endY = −222, so the control
        // point is (−166.5, 0).
        float endX = -cardSpacing - DensityUtils.dp2px(this, 4f);
        float endY = -DensityUtils.dp2px(this, 74f);

        ObjectAnimator oaRotate = ObjectAnimator.ofFloat(card, "rotation", 0, 90);
        ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(card, "scaleX", 1, 0.66f);
        ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(card, "scaleY", 1, 0.66f);
        ValueAnimator animator = ValueAnimator.ofObject(new CurveEvaluator(new PointValue(endX/2, 0)), new PointValue(0, 0), new PointValue(endX, endY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointValue value = (PointValue)animation.getAnimatedValue();
                card.setTranslationX(value.x);
                card.setTranslationY(value.y);
            }
        });
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(oaRotate, oaScaleX, oaScaleY, animator);
        animSetXY.setInterpolator(new DecelerateInterpolator());
        animSetXY.setDuration(600);
        animSetXY.start();
        // The listener is attached after start(), which still works because the end is delivered
        // on a later frame.
        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                card.setVisibility(View.GONE);
                dealCards();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    /**
     * Fills cardLayout with cardCount face-down cards. Each gets a click handler that lifts it and
     * starts revealCard, and all of them are animated together along the U-shaped track.
     */
    private void dealCards(){
        // Clearing the layout first makes child indices 0–77 refer only to the new cards, which
        // the dealing loop below depends on.
        cardLayout.removeAllViews();
        for(int i = 0; i < cardCount; i++){
            final ImageView tarotCard = new ImageView(this);
            tarotCard.setRotation(90);
            tarotCard.setImageResource(R.drawable.icon_tarot_back);
            cardLayout.addView(tarotCard);
            // RelativeLayout gives the child default LayoutParams inside addView, which is why the
            // cast works here; read before addView, the params would be null.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tarotCard.getLayoutParams();
            params.width = DensityUtils.dp2px(this, 50f);
            params.height = DensityUtils.dp2px(this, 82f);
            params.leftMargin = DensityUtils.dp2px(this, 25f);
            tarotCard.setLayoutParams(params);

            tarotCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!cardFlippable){
                        return;
                    }
                    // Cleared at once so that taps on other cards are ignored until placeCard sets
                    // the flag again.
                    cardFlippable = false;
                    rlDescribe.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    final float oldY = v.getTranslationY();
                    float oldX = v.getTranslationX();

                    ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(tarotCard, "scaleX", 1, 1.2f);
                    ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(tarotCard, "scaleY", 1, 1.2f);
                    double h = 120;
                    ObjectAnimator oaX = null;
                    ObjectAnimator oaY = null;
                    // Picks a 120px lift by where the card lies on the track: the left straight
                    // side (x = 0) moves up, the left half of the arc and the right half of the
                    // arc move along the card's angle, and the right straight side (x =
                    // 2·cardSpacing) moves down.
                    if(oldX == 0 && oldY  <= topOffset){
                        oaX = ObjectAnimator.ofFloat(tarotCard, "translationX", oldX, oldX);
                        oaY = ObjectAnimator.ofFloat(tarotCard, "translationY", oldY, oldY - 120);
                    }else if(oldX <= cardSpacing && oldY <= topOffset + cardSpacing) {
                        // Since rotation = 90 − r, here 90 − rotation is r. At r = 45 both sin and
                        // cos are about 0.707, so x and y each drop by about 84.9px.
                        double x = oldX - h * Math.sin(Math.toRadians(90 - v.getRotation()));
                        double y = oldY - h * Math.cos(Math.toRadians(90 - v.getRotation()));
                        oaX = ObjectAnimator.ofFloat(tarotCard, "translationX", oldX, new Double(x).floatValue());
                        oaY = ObjectAnimator.ofFloat(tarotCard, "translationY", oldY, new Double(y).floatValue());
                    }else if (oldX < cardSpacing*2 && oldY <= topOffset + cardSpacing){
                        // On this half the rotation lies between −90 and 0. At rotation −45, x
                        // drops by about 84.9px and y grows by about 84.9px.
                        oaX = ObjectAnimator.ofFloat(tarotCard, "translationX", oldX, new Double(oldX - 120*Math.cos(Math.toRadians(-v.getRotation()))).floatValue());
                        oaY = ObjectAnimator.ofFloat(tarotCard, "translationY", oldY, new Double(oldY + 120*Math.sin(Math.toRadians(-v.getRotation()))).floatValue());
                    }else {
                        oaX = ObjectAnimator.ofFloat(tarotCard, "translationX", oldX, oldX);
                        oaY = ObjectAnimator.ofFloat(tarotCard, "translationY", oldY,  oldY + 120);
                    }
                    AnimatorSet animHeight = new AnimatorSet();
                    animHeight.playTogether(oaScaleX, oaScaleY, oaX, oaY);
                    animHeight.setInterpolator(new LinearInterpolator());
                    animHeight.setDuration(400);
                    animHeight.start();
                    animHeight.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The tapped card goes on to enlarge and flip only after the 400ms
                            // lift has finished.
                            revealCard((ImageView)v);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationRepeat(Animator animator) {}
                    });
                }
            });
        }

        // Runs from the last child down, giving child i the index 77 − i. The last card added,
        // drawn on top, travels the full track, and the first card added stays at the start.
        for(int i = cardLayout.getChildCount()-1; i >= 0; i--){
            final ImageView tarotCard = (ImageView) cardLayout.getChildAt(i);
            // Both start and end values are (0, 0) because CardDealEvaluator ignores them and
            // computes each position from the fraction and the index alone.
            ValueAnimator animator = ValueAnimator.ofObject(new CardDealEvaluator(cardLayout.getChildCount()-1-i), new PointValue(0, 0), new PointValue(0, 0));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    PointValue value = (PointValue)animation.getAnimatedValue();
                    tarotCard.setTranslationX(value.x);
                    tarotCard.setTranslationY(value.y);
                    tarotCard.setRotation(90 - value.rotation);
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            // All 78 animators start together with the same 4000ms linear timing, so they finish
            // on about the same frame.
            animator.setDuration(4000);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    // This end callback runs once per card; the repeated view updates set the same
                    // state each time.
                    rlDescribe.setVisibility(View.VISIBLE);
                    tvChatDiciner.setVisibility(View.GONE);
                    tvTitle.setTranslationY(0);
                    tvTitle.setText(Html.fromHtml(NotificationText.TextFormatter.format("")));
                    // Taps stay disabled for another 300ms after the deal ends.
                    new Handler().postDelayed(() -> {
                        enableCardClick();
                    },300);
                }

                private void enableCardClick(){
                    cardFlippable = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
        }
    }

    /**
     * Maps an animation fraction to a point and angle on a U-shaped track. The track goes down the
     * left side to topOffset, follows a semicircle of radius cardSpacing centred at (cardSpacing,
     * topOffset), and goes back up the right side at x = 2·cardSpacing. The angle r runs from 0 to
     * 180 across the arc.
     */
    class CardDealEvaluator implements TypeEvaluator{
        private int index;
        /**
         * One step per gap between 78 cards; a card with index k starts its path k/77 of the
         * fraction later, so at the end the cards sit evenly spaced along the track.
         */
        private final float stepSize = 1f/77;

        public CardDealEvaluator(int index) {
            this.index = index;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return computePoint(fraction, (PointValue)startValue, (PointValue)endValue);
        }

        public PointValue computePoint(float fraction,PointValue startValue,
                                       PointValue endValue){
            // A card whose shifted fraction is still ≤ 0 has not started yet and stays at the
            // origin with angle 0.
            float j = fraction - index*stepSize;
            if(j <= 0){
                return new PointValue(0, 0, 0);
            }
            float x = 0;
            float y = 0;
            float r = 0;
            // First 0.3 of the path: straight down, reaching y = topOffset at j = 0.3.
            if(j <= 0.3){
                x = 0;
                y = j * (topOffset/0.3f);
            }else if(j > 0.3 && j <= 0.5){
                // Left quarter of the arc; x grows quadratically from 0 to cardSpacing by j = 0.5,
                // and y lies on the circle. Example with cardSpacing 321 and topOffset 450 at j =
                // 0.4: x = 0.01·8025 = 80.25, y = √(51520.5 − 6440.1) + 450 ≈ 662.3, r = 45.
                x = new Double(Math.pow(j - 0.3f, 2)*(cardSpacing/0.04f)).floatValue();
                y = new Double(Math.sqrt(2*cardSpacing*x - Math.pow(x, 2))).floatValue()+topOffset;
                r = 450*(j-0.3f);
            }else if(j > 0.5 && j <= 0.7){
                // Mirror of the left quarter; x rises from cardSpacing to 2·cardSpacing by j = 0.7
                // and r reaches 180.
                x = cardSpacing*2 - new Double(Math.pow(0.7-j, 2)*(cardSpacing/0.04f)).floatValue();
                y = new Double(Math.sqrt(2*cardSpacing*x - Math.pow(x, 2))).floatValue()+topOffset;
                r = 450*(j-0.3f);
            }else {
                // Right side: y falls linearly from topOffset at j = 0.7 to 0 at j = 1.
                x = cardSpacing*2;
                y = topOffset/0.3f * (1- j);
                r = 180;
            }
            return new PointValue(x, y, r);
        }
    }

    /**
     * Brings the card to the front and, over 600ms, scales it to 3.2, rotates it to 180°, and
     * moves it to the arc's centre (cardSpacing, topOffset). It then flips the card and, if a
     * result card remains at revealIndex, loads its image and places it after 1200ms.
     */
    private void revealCard(final ImageView tarotCard){
        // Draws the card above the other 77 cards during the reveal; this also moves it to the end
        // of cardLayout's child list.
        tarotCard.bringToFront();
        ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(tarotCard, "scaleX", tarotCard.getScaleX(), 3.2f);
        ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(tarotCard, "scaleY", tarotCard.getScaleY(), 3.2f);
        ObjectAnimator oaRotate = ObjectAnimator.ofFloat(tarotCard, "rotation", tarotCard.getRotation(), 180);
        ObjectAnimator oaX = ObjectAnimator.ofFloat(tarotCard, "translationX", tarotCard.getTranslationX(), cardSpacing);
        ObjectAnimator oaY = ObjectAnimator.ofFloat(tarotCard, "translationY", tarotCard.getTranslationY(), topOffset);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(oaScaleX, oaScaleY, oaX, oaY, oaRotate);
        animSetXY.setInterpolator(new LinearInterpolator());
        animSetXY.setDuration(600);
        animSetXY.start();
        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // The rotation is reset to 0 before the flip starts, so the flip does not combine
                // with the 180° turn.
                tarotCard.setRotation(0);

                float viewStartCellX = DensityUtils.getScreenWidth(TarotDisabuseActivity.this)/2.0f - DensityUtils.dp2px(TarotDisabuseActivity.this, 46f);
                float viewStartCellY = tarotCard.getHeight() / 2.0f + DensityUtils.dp2px(TarotDisabuseActivity.this, 10f);
                FlipAnimation flipAnimation = new FlipAnimation(0, 180, viewStartCellX, viewStartCellY, 0, true);
                flipAnimation.setFillAfter(true);
                flipAnimation.setDuration(500);
                flipAnimation.setInterpolator(new LinearInterpolator());
                tarotCard.startAnimation(flipAnimation);
                flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // With no result the sequence stops here; cardFlippable stays false, so no
                        // further card can be tapped.
                        if(tarotResult == null){
                            showMessage("");
                            return;
                        }
                        // Once revealIndex passes the end of the card list, the card stays face
                        // down in the centre and the flag is not set again.
                        if(revealIndex > tarotResult.getCards().size() - 1){
                            return;
                        }
                        String imageUrl = tarotResult.getCards().get(revealIndex).getImageUrl();
                        Glide.with(TarotDisabuseActivity.this).load(imageUrl).dontAnimate().into(tarotCard);
                        // The revealed face stays enlarged in the centre for 1200ms before it
                        // moves to its slot.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                placeCard(tarotCard);
                            }
                        }, 1200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    /**
     * Stores the slot index in the card's tag and, over 800ms, shrinks the card to scale 1 and
     * moves it onto the slot for revealIndex. It then labels the slot, makes the card show its
     * text when tapped, and advances to the next draw.
     */
    private void placeCard(final ImageView tarotCard){
        // The tag keeps this card's slot, because revealIndex will have changed by the time the
        // card is tapped.
        tarotCard.setTag(revealIndex);
        ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(tarotCard, "scaleX", tarotCard.getScaleX(), 1f);
        ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(tarotCard, "scaleY", tarotCard.getScaleY(), 1f);
        int[] loaction = new int[2];
        // Only indices 0–2 have slots; any other value leaves the location at (0, 0).
        switch (revealIndex){
            case 0:
                cardPosition1.getLocationInWindow(loaction);
                break;
            case 1:
                cardPosition2.getLocationInWindow(loaction);
                break;
            case 2:
                cardPosition3.getLocationInWindow(loaction);
                break;
        }
        // The translation is the slot position relative to the card's recorded origin; for
        // example, a slot at (600, 1500) with origin (200, 800) gives dx = 400 and dy = 700.
        int dx = loaction[0] - originX;
        int dy = loaction[1] - originY;
        ObjectAnimator oaX = ObjectAnimator.ofFloat(tarotCard, "translationX", tarotCard.getTranslationX(), dx);
        ObjectAnimator oaY = ObjectAnimator.ofFloat(tarotCard, "translationY", tarotCard.getTranslationY(), dy);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(oaScaleX, oaScaleY, oaX, oaY);
        animSetXY.setInterpolator(new DecelerateInterpolator());
        animSetXY.setDuration(800);
        animSetXY.start();
        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // tarotResult is not null here, because revealCard returns before placing a card
                // when the result is null.
                if(revealIndex > tarotResult.getCards().size() - 1){
                    return;
                }
                TarotCard card = tarotResult.getCards().get(revealIndex);
                final String cardTitle = card.getName() + "" + card.getOrientation();
                switch (revealIndex){
                    case 0:
                        tvCardName1.setText(cardTitle);
                        tvCardName1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tvCardName2.setText(cardTitle);
                        tvCardName2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tvCardName3.setText(cardTitle);
                        tvCardName3.setVisibility(View.VISIBLE);
                        break;
                }
                // Replaces the deal click listener, so tapping a placed card shows its explanation
                // instead of starting another reveal.
                tarotCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag set at the start of placeCard selects which slot's text is
                        // appended.
                        int position = (Integer)tarotCard.getTag();
                        StringBuilder explain = new StringBuilder();
                        explain.append(NotificationText.TextFormatter.format(cardTitle+""));
                        switch (position){
                            case 0:
                                explain.append(NotificationText.TextFormatter.format(""));
                                break;
                            case 1:
                                explain.append(NotificationText.TextFormatter.format(""));
                                break;
                            case 2:
                                explain.append(NotificationText.TextFormatter.format(""));
                                break;
                        }
                        explain.append(NotificationText.TextFormatter.format(""));
                        showMessage(explain.toString());
                    }
                });
                // The third card is placed when revealIndex is 2, and the ask screen opens then;
                // the increment and flag below still run before the activity is torn down.
                if(revealIndex == 2){
                    openAskPage();
                }
                revealIndex += 1;
                // Re-enables taps so that the next face-down card can be drawn.
                cardFlippable = true;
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
     * Starts one of two ask screens, chosen by PrefUtils.useTarotAsk(), and forwards trace, style,
     * the draw result and traceTitle. It then finishes this screen so that back navigation skips
     * the draw.
     */
    private void openAskPage(){
        Intent intent = null;
        if(PrefUtils.useTarotAsk()){
            intent = new Intent(TarotDisabuseActivity.this, TarotAskActivity.class);

        }else {
            intent = new Intent(TarotDisabuseActivity.this, NewTarotAskActivity.class);
        }
        intent.putExtra("trace", trace);
        intent.putExtra("style", style);
        intent.putExtra("tarotDisabuse", tarotResult);
        intent.putExtra("", traceTitle);
        // extraTrace is forwarded only when it is non-empty.
        if(!TextUtils.isEmpty(extraTrace)){
            intent.putExtra("", extraTrace);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Quadratic Bezier evaluator: at fraction t the point is (1−t)²·start + 2t(1−t)·control +
     * t²·end. With start (0, 0), control (−166.5, 0), end (−333, −222) and t = 0.5, it gives
     * (−166.5, −55.5), which becomes (−166, −55).
     */
    public class CurveEvaluator implements TypeEvaluator{
        private PointValue control;

        public CurveEvaluator(PointValue control) {
            this.control = control;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return computePoint(fraction, (PointValue)startValue, (PointValue)endValue);
        }
        public PointValue computePoint(float t,PointValue startValue,PointValue endValue){
            // Logs every fraction at error level, so each animation frame writes one log line.
            Log.e("MainActivity",t+"");
            // quadratic Bezier curve through the control point
            float x = startValue.x * ((1-t)*(1-t)) + control.x * (2 * t* (1-t)) + endValue.x * (t * t);
            float y = startValue.y * ((1-t)*(1-t)) + control.y * (2 * t* (1-t)) + endValue.y * (t * t);
            // The int casts truncate toward zero, so positions move in whole pixels.
            return new PointValue((int)x,(int)y);
        }
    }
}
