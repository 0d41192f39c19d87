/*
 * Drives a three-card tarot draw: an intro animation leads to a start button, then a shuffle
 * animation, then one card flying along a curve into a circular strip of 78 face-down cards, and
 * then three rounds of pick, confirm, reveal and placement into fixed slots. Two background
 * requests run on RxJava and deliver on the main thread: a config request that can turn the start
 * button into a deep link, and the reading whose cards supply the revealed faces. Steps are
 * chained through animator end callbacks and Handler delays, and they share cardIndex, canSelect,
 * selectedView and result. After the third card lands, the reading goes to TarotAskActivity and
 * this screen closes.
 */
package com.evlarix.Interlocution.activity;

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
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.adapter.ImageStripAdapter;
import com.evlarix.Interlocution.api.TarotCard;
import com.evlarix.Interlocution.api.TarotDisabuse;
import com.evlarix.Interlocution.api.TarotDisabuseResp;
import com.evlarix.Interlocution.api.parser.TarotResultParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.Point;
import com.evlarix.Interlocution.utils.DrawableUtil;
import com.evlarix.Interlocution.utils.Utils;
import com.evlarix.Interlocution.view.CircleLayout.CircleLayoutManager;
import com.evlarix.Interlocution.view.CircleLayout.CircleLayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is held in fields that the animation callbacks share. cardIndex counts placed cards from 0
 * upward and picks both the reading card to show and the slot that receives it.
 */
public class TarotDisabuseActivity extends BaseActivity {

    @BindView(R.id.iv_tarot)
    ImageView ivTarot;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.anim_card)
    LottieAnimationView animCard;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.card)
    ImageView card;
    @BindView(R.id.list_card)
    RecyclerView listCard;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.result_layout)
    LinearLayout resultLayout;
    @BindView(R.id.tv_card_name1)
    TextView tvCardName1;
    @BindView(R.id.tv_card_name2)
    TextView tvCardName2;
    @BindView(R.id.tv_card_name3)
    TextView tvCardName3;
    @BindView(R.id.position1)
    RelativeLayout cardPosition1;
    @BindView(R.id.position2)
    RelativeLayout cardPosition2;
    @BindView(R.id.position3)
    RelativeLayout cardPosition3;
    @BindView(R.id.card_layout)
    RelativeLayout cardLayout;
    @BindView(R.id.iv_position1)
    ImageView ivPosition1;
    @BindView(R.id.iv_position2)
    ImageView ivPosition2;
    @BindView(R.id.iv_position3)
    ImageView ivPosition3;
    @BindView(R.id.rl_describe)
    RelativeLayout rlDescribe;
    @BindView(R.id.action_layout)
    RelativeLayout actionLayout;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.tv_disable)
    TextView tvDisable;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    public static final int DEFAULT_POSITION = 0;
    /** The reading of brapi/tarot/result as the Kotlin copy's listeners take it (TarotDisabuseParser). */
    public TarotDisabuseResp tarotResp;
    /** The card those listeners reveal next. */
    public int index;
    /**
     * Built in onCreate only after ButterKnife has filled the view fields, because its constructor
     * copies those references once.
     */
    public Binding binding;

    /**
     * This screen's views under the names that the Kotlin copy's listeners (TarotRevealListener,
     * TarotFlipListener, TarotDisabuse*, TarotScrollListener) use.
     */
    public static final class Binding {
        public final ImageView ivFlipCard, cardView, flyingCard, actionIcon, ivCardOne, ivCardTwo, ivCardThree;
        public final LottieAnimationView deckView, animView, actionAnimation;
        public final TextView tipView, statusText, actionText, tvTips, tvCardOne, tvCardTwo, tvCardThree;
        public final View cardGroup, gridView, hintView, layoutContent, resultLayout, submitButton;
        public final RecyclerView cardList, rvCards, recyclerView;

        /**
         * Several names point at one view. hintView, resultLayout and submitButton all refer to
         * actionLayout, not to the activity's own resultLayout field. cardList, rvCards and
         * recyclerView are all listCard.
         */
        Binding(TarotDisabuseActivity a) {
            ivFlipCard = cardView = a.ivTarot;
            flyingCard = a.card;
            deckView = animView = a.animCard;
            tipView = statusText = a.tvExplain;
            cardGroup = a.cardLayout;
            cardList = rvCards = recyclerView = a.listCard;
            gridView = layoutContent = a.rlDescribe;
            hintView = resultLayout = submitButton = a.actionLayout;
            tvTips = a.tvTitle;
            actionText = a.tvAction;
            actionIcon = a.ivAction;
            actionAnimation = a.animAction;
            tvCardOne = a.tvCardName1;
            tvCardTwo = a.tvCardName2;
            tvCardThree = a.tvCardName3;
            ivCardOne = a.ivPosition1;
            ivCardTwo = a.ivPosition2;
            ivCardThree = a.ivPosition3;
        }
    }

    /**
     * Backs the face-down strip; the confirm step removes the picked item from it so it cannot be
     * chosen again.
     */
    ImageStripAdapter cardAdapter;
    /**
     * Holds DECK_SIZE copies of the card-back drawable, so every strip item looks alike; the faces
     * come from the reading, not from this list.
     */
    private List<Integer> cardImages;
    /**
     * Half the screen width minus 73dp, in pixels. flipCardToCenter subtracts another 73dp, so its
     * horizontal target is minus half the screen width, e.g. -540px on a 1080px-wide screen.
     */
    float centerOffset;
    /**
     * The strip item tapped last. revealDeck copies its size and rotation, so a confirm must come
     * after a selection.
     */
    View selectedView;
    private final int DECK_SIZE = 78;
    private TarotDisabuse result;
    String trace = "tarot_disabuse";
    int style = 0;
    /**
     * Built as the r value, then "...", then the trace; it is forwarded to the ask screen and sent
     * in the deep link.
     */
    String replyKey = "";
    /**
     * Stays -1 until a card is tapped; onConfirmClick removes the adapter item at this index.
     */
    int selectedPosition = -1;
    //控制是否可选牌
    boolean canSelect = true;
    //控制是否进行下一步操作：重新提问  去开始
    private int toNewAsk = 0;
    /**
     * Subtracted from window coordinates in flyCardToPosition. flipCardToCenter copies both from a
     * fresh int[2] that is never filled, so they are 0.
     */
    private int originX = 0;
    private int originY = 0;
    /**
     * Number of cards already placed. It is raised only after a card lands, so during a flight it
     * still names the slot that card is heading to.
     */
    private int cardIndex = 0;
    String question;
    /**
     * When non-empty, the analytics events switch to their Quick_ names; it is forwarded to the
     * ask screen.
     */
    private String contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is white, and the layout is not fitted to the system windows.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.white).init();
        setContentView(R.layout.activity_tarot_disabuse);
        ButterKnife.bind(this);
        binding = new Binding(this);

        // The intent's trace extra replaces the default only when it is non-empty.
        String trace = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("trace"))) {
            this.trace = trace;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            this.replyKey = getIntent().getStringExtra("r") + "..." + this.trace;
        }
        // getIntentJson comes from BaseActivity; a null result skips every JSON key below.
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            if (jsonObject.has("r")) {
                // Order matters here: replyKey is built from the trace in force before trace is
                // replaced by r. For example, trace "home" and r "abc" give replyKey "abc...home"
                // and trace "abc". A JSON r overrides the extra's r.
                this.replyKey = jsonObject.optString("r") + "..." + this.trace;
                this.trace = jsonObject.optString("r");
            }
            if (jsonObject.has("style")) {
                this.style = jsonObject.optInt("style", 0);
            }
            if (jsonObject.has("q")) {
                this.question = jsonObject.optString("q");
            }
            if (jsonObject.has("content")) {
                this.contentText = jsonObject.optString("content");
            }
        }
        // Computed once from the screen width; flipCardToCenter reads it for its horizontal
        // target.
        centerOffset = (Utils.getScreenWidthPx(this) / 2f) - Utils.dipToPx(this, 73f);
        // The close icon is tinted at runtime instead of coming from a pre-coloured drawable.
        ivBack.setImageBitmap(DrawableUtil.createTintedBitmap(this, R.drawable.close_btn, getResources().getColor(R.color.ff747474)));
        cardImages = new ArrayList<>();
        for (int i = 0; i < DECK_SIZE; i++) {
            cardImages.add(R.drawable.bg_card_back_new);
        }

        // The config request starts first, so toNewAsk can arrive before the start button is
        // pressed. The intro then runs while the strip and the click handlers are set up.
        loadAskInform();
        showIntro();
        setupCardList();
        bindClickListeners();
    }

    private void bindClickListeners() {
        actionLayout.setOnClickListener(this::onActionClick);
        tvConfirm.setOnClickListener(this::onConfirmClick);
        ivBack.setOnClickListener(this::onBackClick);
    }

    private void setupCardList() {
        // Lays the strip's items out on a circle. With the item animator set to null, removeAt
        // drops the picked card without a change animation.
        CircleLayoutManager layoutManager = new CircleLayoutManager(this);
        layoutManager.setDuration(1000);
        layoutManager.setRadius(300);
        layoutManager.setVisibleCount(3);
        layoutManager.setReverseLayout(true);
        layoutManager.setSpacing(5);

        listCard.setLayoutManager(layoutManager);
        listCard.setItemAnimator(null);

        cardAdapter = new ImageStripAdapter(cardImages, this);
        listCard.setAdapter(cardAdapter);
        // Taps report the item view and its adapter position to onCardSelected.
        cardAdapter.setOnItemClickListener(this::onCardSelected);
    }

    private void showIntro() {
        tvTitle.setText(Html.fromHtml("来到这里，心中大概有些困惑吧<br/>或许，这里有你的答案<br/><br/>带着你的困惑，点击“开始”"));
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);

        // After 500ms, the intro animation and the start-button slide begin in the same callback.
        // startWithDuration depends on this shared start time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animCard.playAnimation();
                showStartButton();
            }
        }, 500);
    }

    private void showStartButton() {
        float startYTarTop = rlDescribe.getTranslationY();
        // Moves the description block 100dp up from wherever it currently sits.
        ObjectAnimator startY = ObjectAnimator.ofFloat(rlDescribe, "translationY", startYTarTop, rlDescribe.getTranslationY() - Utils.dipToPx(this, 100f));
        startY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The action button appears only once the slide ends, labelled as the start
                // button, with its looping animation.
                actionLayout.setVisibility(View.VISIBLE);
                tvAction.setText("开始");
                ivAction.setImageResource(R.drawable.btn_kaishi);
                playActionAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Starts 300ms after the intro, with a duration of the intro's length minus 300ms. Both
        // therefore end together: a 2000ms intro gives a 1700ms slide running from 300ms to
        // 2000ms.
        new Handler().postDelayed(() -> startWithDuration(startY), 300);

    }

    private void startWithDuration(ObjectAnimator objectAnimator) {
        objectAnimator.setDuration(animCard.getDuration() - 300).start();
    }

    /**
     * Besides looping the button animation, this loads the shuffle animation into animCard without
     * playing it. startWashing's playAnimation and getDuration then refer to the shuffle, not the
     * intro.
     */
    private void playActionAnim() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();

        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    private void loadAskInform() {
        new ServiceCreator().getService().getConfig("ww_ask_inform1")
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // Late responses are dropped once the screen is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        if (jsonObject != null) {
                            JSONObject object = null;
                            try {
                                // The Gson tree is re-serialized so it can be read with org.json;
                                // a parse failure is rethrown unchecked.
                                object = new JSONObject(jsonObject.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            if (object.has("status")) {
                                int status = object.optInt("status");
                                // Only status 0 shows the notice text, with literal backslash-n
                                // sequences turned into real line breaks.
                                if (status == 0) {
                                    String conten = object.optString("content").replace("\\n", "\n");
                                    tvDisable.setText(conten);
                                }
                            }
                            if (jsonObject.has("to_new_ask")) {
                                // Read from the Gson object directly; this decides which branch
                                // onActionClick takes.
                                toNewAsk = jsonObject.get("to_new_ask").getAsInt();
                            }

                        }
                    }

                    // Errors are ignored, so toNewAsk keeps its default of 0 and the normal draw
                    // flow runs.
                    @Override
                    public void onApiError(ApiException e) {

                    }
                });
    }

    private void onActionClick(View view) {
        if (toNewAsk == 0) {
            tvDisable.setVisibility(View.GONE);
            // The shuffle animation and the reading request run at the same time. The reading must
            // arrive before the first reveal flip ends, or that flip shows a network-error toast
            // and goes no further.
            startWashing();
            loadTarotResult();
            // The analytics event name depends on whether content text was passed in.
            if (TextUtils.isEmpty(contentText)) {
                Utils.logUmengEvent(this, "tarobegin");
            } else {
                Utils.logUmengEvent(this, "Quick_tarobegin");
            }
        } else {
            // Encodes a map holding only r to JSON and passes it as the intent query parameter of
            // a deep link. The link's scheme comes from a string resource.
            HashMap<String, Object> map = new HashMap<>();
            map.put("r", replyKey);
            String intentString = Utils.encodeMapToJson(map);
            Utils.openUri(TarotDisabuseActivity.this, getString(R.string.tolotacc) + "://tarotask?intent=" + intentString);
        }
    }

    private void loadTarotResult() {
        new ServiceCreator().getService().getTarotResultNoArgs()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onApiError(ApiException e) {
                        // On failure only a toast is shown; result stays null, and revealDeck
                        // later reports the error.
                        showToast(e.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (isFinishing()) {
                            return;
                        }
                        if (jsonObject != null) {
                            TarotDisabuse tarotDisabuse = null;
                            try {
                                // Only a non-null parse replaces result, so an empty response
                                // leaves any earlier reading in place.
                                tarotDisabuse = new TarotResultParser().parse(jsonObject.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            if (tarotDisabuse != null) {
                                result = tarotDisabuse;
                            }
                        }
                    }
                });
    }

    /**
     * Hides the intro text and button, shows the shuffling text and plays the shuffle animation.
     * After exactly that animation's length it calls showCardResult.
     */
    private void startWashing() {
        rlDescribe.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText("正在洗牌...");
        animCard.playAnimation();
        new Handler().postDelayed(this::showCardResult, animCard.getDuration());
    }

    private void onConfirmClick(View view) {
        // Blocks further picks until this card reaches its slot; flyCardToPosition turns picking
        // back on.
        canSelect = false;
        tvConfirm.setVisibility(View.GONE);
        // Removes the chosen back so it cannot be picked again. selectedPosition is valid here,
        // because the confirm button appears only after a tap.
        cardAdapter.removeAt(selectedPosition);
        rlDescribe.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        revealDeck();
        if (TextUtils.isEmpty(contentText)) {
            Utils.logUmengEvent(this, "xuanpai_count");
        } else {
            Utils.logUmengEvent(this, "Quick_xuanpai_count");
        }

    }

    private void onBackClick(View view) {
        finish();
    }

    private void revealDeck() {
        // The flying image takes the picked item's size before the animation scales it.
        ivTarot.getLayoutParams().width = selectedView.getLayoutParams().width;
        ivTarot.getLayoutParams().height = selectedView.getLayoutParams().height;
        ivTarot.setX(selectedView.getX());

        // Sets the starting point near the bottom centre, then hides the strip item so the flying
        // copy appears to replace it.
        ivTarot.setX((Utils.getDisplayWidth(this) - Utils.dipToPx(this, 50f)) / 2);
        ivTarot.setY((Utils.getDisplayHeight(this)) - 300 - Utils.dipToPx(this, 85f) / 2);
        ivTarot.setVisibility(View.VISIBLE);
        selectedView.setVisibility(View.GONE);
        // Moves the card toward the screen centre, 30dp above the middle, doubles its size and
        // spins it from the item's tilt to a full turn. For example, a 1080px display and a 150px
        // card give a translationX of 465.
        ObjectAnimator tarotX = ObjectAnimator.ofFloat(ivTarot, "translationX", (Utils.getDisplayWidth(this) - ivTarot.getLayoutParams().width) / 2f);
        ObjectAnimator tarotY = ObjectAnimator.ofFloat(ivTarot, "translationY", (Utils.getDisplayHeight(this) - ivTarot.getLayoutParams().height) / 2f - Utils.dipToPx(this, 30f));
        ObjectAnimator tarotScaleX = ObjectAnimator.ofFloat(ivTarot, "scaleX", ivTarot.getScaleX(), 2.0f);
        ObjectAnimator tarotScaleY = ObjectAnimator.ofFloat(ivTarot, "scaleY", ivTarot.getScaleY(), 2.0f);
        ObjectAnimator tarotRotate = ObjectAnimator.ofFloat(ivTarot, "rotation", selectedView.getRotation(), 360f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tarotX, tarotY, tarotRotate, tarotScaleX, tarotScaleY);
        animatorSet.setDuration(500);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Turns the card edge-on and over in 600ms at a constant speed. The face is
                // swapped in only after the turn.
                ObjectAnimator flipAnim = ObjectAnimator.ofFloat(ivTarot, "rotationY", 0, 180);
                flipAnim.setDuration(600);
                flipAnim.setRepeatMode(ValueAnimator.RESTART);
                flipAnim.setInterpolator(new LinearInterpolator());
                flipAnim.start();
                flipAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Without a reading, the turned card stays on screen and the flow stops
                        // here.
                        if (result == null) {
                            showToast("网络连接错误，请检测网络问题");
                            return;
                        }
                        // Stops if the reading holds fewer cards than the number already placed.
                        if (cardIndex > result.getCards().size() - 1) {
                            return;
                        }
                        // Resets the Y rotation before loading the face; left at 180 degrees, the
                        // image would show mirrored.
                        ivTarot.setRotationY(0);
                        // The face shown depends only on cardIndex, the order within the reading,
                        // not on which strip item was picked.
                        String drawableURL = result.getCards().get(cardIndex).getImageUrl();
                        if (!isDestroyed()) {
                            Glide.with(TarotDisabuseActivity.this)
                                    .load(drawableURL)
                                    .dontAnimate()
                                    .into(ivTarot);
                        }
                        // The face stays visible for 1200ms before it flies to its slot.
                        new Handler().postDelayed(() -> flyCardToPosition(ivTarot), 1200);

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

    private void onCardSelected(View view, int position) {
        // Taps are ignored while a card is in flight (canSelect false) and after three cards are
        // placed.
        if (!canSelect) {
            return;
        }
        if (cardIndex > 2) {
            return;
        }
        selectedView = view;
        selectedPosition = position;
        // Highlights the tapped item and rotates the circle to centre it before showing the
        // confirm button.
        cardAdapter.setSelectedPosition(position);
        CircleLayoutHelper.centerItem(listCard, position);
        if (canSelect) {
            tvConfirm.setVisibility(View.VISIBLE);
        }
    }

    private void scrollCardListLater() {
        // Called 200ms after the strip appears; showCardList then centres index 33 at 1200ms,
        // giving two scroll moves in a row.
        CircleLayoutHelper.centerItem(listCard, 45);
    }

    private void scrollCardListCenter() {
        CircleLayoutHelper.centerItem(listCard, 33);
    }

    private void flipCardToCenter() {
        int[] origin = new int[2];

        originX = origin[0];
        originY = origin[1];

        // endX works out to minus half the screen width, because centerOffset already removed one
        // 73dp. endY is measured from the card's current Y.
        float endX = -centerOffset - Utils.dipToPx(this, 73f);
        float endY = (Utils.getDisplayHeight(this) - card.getY() - Utils.dipToPx(this, 330f));

        // The card shrinks to two thirds of its size while it travels.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1, 0.66f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1, 0.66f);

        // card moves along a quadratic Bezier curve from its place to the deck position
        ValueAnimator animator = ValueAnimator.ofObject(
                new BezierEvaluator(new Point(endX / 2f, 0f)),
                new Point(0f, 0f),
                new Point(endX, endY)
        );
        // On each frame, the evaluated point is applied as the card's translation.
        animator.addUpdateListener(this::onCardMove);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, animator);
        // One decelerating 600ms timing drives the scale and the curve together.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(600);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the card arrives, it is hidden and the strip takes its place.
                card.setVisibility(View.GONE);
                showCardList();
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
     * Runs when the shuffle animation has finished. It swaps the animation for the single flying
     * card and hides the three-slot layout.
     */
    private void showCardResult() {
        animCard.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);
        cardLayout.setVisibility(View.GONE);

        flipCardToCenter();
    }

    /**
     * Evaluates a quadratic Bezier curve with one fixed control point. For start (0,0), control
     * (-200,0), end (-400,800) and t 0.5, weights 0.25, 0.5 and 0.25 give x = -200 and y = 200.
     */
    public static class BezierEvaluator implements TypeEvaluator<Point> {

        private Point control;

        public BezierEvaluator(Point point) {
            control = point;
        }

        @Override
        public Point evaluate(float t, Point startValue, Point endValue) {
            String str = "t:" + t;
            float temp = 1.0f - t;
            // The cast to int drops fractions toward zero, so -200.7 becomes -200 and the path
            // moves in whole pixels.
            int x = (int) (temp * temp * startValue.x + 2 * t * temp * control.x + t * t * endValue.x);
            int y = (int) (temp * temp * startValue.y + 2 * t * temp * control.y + t * t * endValue.y);
            return new Point(x, y);
        }
    }

    private void onCardMove(ValueAnimator animation) {
        Point p = (Point) animation.getAnimatedValue();
        card.setTranslationX(p.x);
        card.setTranslationY(p.y);
    }

    private void showCardList() {
        listCard.setVisibility(View.VISIBLE);

        // The two centring calls are timed 1000ms apart so the second scroll follows the first.
        new Handler().postDelayed(this::scrollCardListLater, 200);
        new Handler().postDelayed(this::scrollCardListCenter, 1200);
        // The listener reacts to the first idle state after those scrolls and then removes itself,
        // so later user scrolls do not replay the title animation.
        listCard.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rlDescribe.setVisibility(View.VISIBLE);
                    // The title's Y offset is reset, and that 0 becomes the animation's start
                    // value. A block sitting at -100dp therefore animates from 0 to -150dp.
                    tvTitle.setTranslationY(0);
                    tvTitle.setText(Html.fromHtml("此刻，<br/>请深吸一口气，<br/>凭直觉选取3张神秘塔罗"));
                    float titleY = tvTitle.getTranslationY();
                    ObjectAnimator animatorDes = ObjectAnimator.ofFloat(rlDescribe, "translationY", titleY, rlDescribe.getTranslationY() - Utils.dipToPx(TarotDisabuseActivity.this, 50f));
                    animatorDes.start();
                    listCard.setOnScrollListener(null);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void flyCardToPosition(ImageView view) {
        // The tag keeps the slot index this card was sent to; showCardMeaning reads it later.
        view.setTag(cardIndex);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 1f);

        int[] targetPosition = new int[2];
        // Target is the window location of the slot for this round.
        switch (cardIndex) {
            case 0:
                cardPosition1.getLocationInWindow(targetPosition);
                break;
            case 1:
                cardPosition2.getLocationInWindow(targetPosition);
                break;
            case 2:
                cardPosition3.getLocationInWindow(targetPosition);
                break;
        }

        // Because originX and originY are 0, the targets are the slots' raw window coordinates,
        // applied as translations.
        float endX = targetPosition[0] - originX;
        float endY = targetPosition[1] - originY;

        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), endX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), endY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, translateX, translateY);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(800);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // result is non-null here, because revealDeck returned before scheduling this
                // flight when it was null.
                if (cardIndex > result.getCards().size() - 1) {
                    return;
                }
                // Re-enables picking and resets the flying image to the card back for the next
                // reveal.
                canSelect = true;
                ivTarot.setVisibility(View.GONE);
                ivTarot.setImageResource(R.drawable.bg_card_back_new);
                TarotCard c = result.getCards().get(cardIndex);
                // Label shown under the slot: the card name and its keywords, joined by a middle
                // dot.
                String cardName = c.getName() + "·" + c.getKeywords();
                String imageUrl = result.getCards().get(cardIndex).getImageUrl();
                switch (cardIndex) {
                    case 0:
                        tvCardName1.setText(cardName);
                        tvCardName1.setVisibility(View.VISIBLE);
                        if (!isDestroyed()) {
                            Glide.with(TarotDisabuseActivity.this)
                                    .load(imageUrl)
                                    .dontAnimate()
                                    .into(ivPosition1);
                        }
                        break;
                    case 1:
                        tvCardName2.setText(cardName);
                        tvCardName2.setVisibility(View.VISIBLE);
                        if (!isDestroyed()) {
                            Glide.with(TarotDisabuseActivity.this)
                                    .load(imageUrl)
                                    .dontAnimate()
                                    .into(ivPosition2);
                        }
                        break;
                    case 2:
                        tvCardName3.setText(cardName);
                        tvCardName3.setVisibility(View.VISIBLE);
                        if (!isDestroyed()) {
                            Glide.with(TarotDisabuseActivity.this)
                                    .load(imageUrl)
                                    .dontAnimate()
                                    .into(ivPosition3);
                        }
                        break;
                }
                // A click on the flown view shows what its slot stands for.
                view.setOnClickListener(v -> {
                    showCardMeaning(view, cardName, v);
                });
                // After the third placement, the ask screen opens; it is reached only when
                // cardIndex is 2 at landing.
                if (cardIndex == 2) {
                    openTarotAsk();
                }
                // Incremented last, so every step above still uses the slot this card landed in.
                cardIndex++;
            }

            private void showCardMeaning(ImageView view, String cardName, View v) {
                // Maps the tag 0, 1 or 2 to past, present or future and shows a toast saying the
                // card represents that state of the user.
                int index = (int) view.getTag();
                StringBuilder meaning = new StringBuilder(cardName + ",代表了你");
                switch (index) {
                    case 0:
                        meaning.append("过去");
                        break;
                    case 1:
                        meaning.append("现在");
                        break;
                    case 2:
                        meaning.append("未来");
                        break;
                }
                meaning.append("的状态");
                showToast(meaning.toString());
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
     * Forwards the trace, style, reading and reply key, plus q and content only when they are
     * non-empty. It then finishes, so Back does not return to the draw.
     */
    private void openTarotAsk() {
        Intent intent = new Intent(this, TarotAskActivity.class);
        intent.putExtra("trace", trace);
        intent.putExtra("style", style);
        intent.putExtra("tarotDisabuse", result);
        intent.putExtra("r", replyKey);
        if (!TextUtils.isEmpty(question)) {
            intent.putExtra("q", question);
        }
        if (!TextUtils.isEmpty(contentText)) {
            intent.putExtra("content", contentText);
        }
        startActivity(intent);
        finish();
    }
}
