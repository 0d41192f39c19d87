/*
 * Runs an interactive tarot draw in which the user picks face-down cards from a scrolling row and
 * each one flies into a slot of a spread layout passed in by the caller. onCreate reads the slots,
 * title and content from the launching intent, and loadDivineData asks the server for a deck sized
 * to the slot count. The intro animations start only after that deck arrives. Each pick follows
 * the same chain: onCardPicked enlarges a floating card, animateFlip spins it until its face
 * bitmap loads or a 5 second timer fires, and moveCardToSlot drops it into the slot for cardIndex.
 * After the last slot is filled, showResultPanel adds text and a bottom bar, from which a poster
 * bitmap of the spread can be saved to storage. The picking steps share cardIndex, canPick,
 * cardBitmap and revealTimedOut, and the layout steps share contentHeight and bottomLimit.
 */
package com.evlarix.Interlocution;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.DivineTipInfo;
import com.evlarix.Interlocution.api.TarotDisabuse;
import com.evlarix.Interlocution.api.ImageBean;
import com.evlarix.Interlocution.account.CallbackRegistry;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.activity.PreviewItemDivineActivity;
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.BitmapUtils;
import com.evlarix.common.log.AppLog;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Most views come from ButterKnife bindings, but the spread slots, their number badges and name
 * labels, the result text blocks and the share poster are built in code at runtime. Those runtime
 * views are later found again in rlRoot by their string tags.
 */
public class TarotDivineGameActivity extends BaseActivity {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitleTop)
    TextView tvTitleTop;
    @BindView(R.id.llTitle)
    RelativeLayout llTitle;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.animCard)
    LottieAnimationView animCard;
    @BindView(R.id.explainLayout)
    LinearLayout explainLayout;
    @BindView(R.id.tvExplain)
    TextView tvExplain;
    @BindView(R.id.tvAction)
    TextView tvAction;
    @BindView(R.id.ivAction)
    ImageView ivAction;
    @BindView(R.id.animAction)
    LottieAnimationView animAction;
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.tvChoose)
    TextView tvChoose;
    @BindView(R.id.hsv)
    HorizontalScrollView hsv;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;
    @BindView(R.id.llBottomLine)
    View llBottomLine;
    @BindView(R.id.btnScreen)
    Button btnScreen;
    @BindView(R.id.btnAsk)
    Button btnAsk;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.tvKnow)
    TextView tvKnow;
    /**
     * Public so code outside this class can reach the tip banner; inside this class it is shown
     * only when the tip request reports status 0.
     */
    @BindView(R.id.llTip)
    public LinearLayout llTip;
    @BindView(R.id.tvTip)
    public TextView tvTip;
    @BindView(R.id.ivTarot)
    ImageView ivTarot;
    @BindView(R.id.rlRoot)
    RelativeLayout rlRoot;
    /**
     * Index of the next slot to fill. It also indexes deck.getImages() and is used to build the
     * tags of the slot views, and it advances only when a card finishes landing in moveCardToSlot.
     */
    private int cardIndex = 0;
    /**
     * Chooses what a tap on the action area does (1 or 2 play the shuffle) and whether
     * finishWithResult adds the isSign extra (3).
     */
    private int state;
    /**
     * The default value gets a prefix in onCreate, and the result is passed to the master list
     * screen in onAskClicked.
     */
    private String sourceTag = "paizhenGame";
    /**
     * Records ivTarot's translationX when a card is picked and again after the enlarge animation
     * ends.
     */
    private float ivTarotX;
    /**
     * Lets only one card animate at a time. It is cleared when a pick starts and set again when
     * the card lands in its slot, or when showEmptyDeckCard ends.
     */
    private boolean canPick = true;
    /**
     * Face bitmap of the card being revealed. Glide fills it asynchronously in onCardPicked,
     * animateFlip keeps spinning while it is null, and moveCardToSlot clears it after landing so
     * the next pick waits for its own image.
     */
    private Bitmap cardBitmap = null;
    /**
     * Set to true from the Timer's background thread 5000 ms after a flip starts. animateFlip
     * reads it on each spin end to stop waiting for the face image.
     */
    public boolean revealTimedOut = false;
    private String title;
    /**
     * Passed through unchanged as an extra to the master list screen.
     */
    private int divineId;
    /**
     * Body text for the result panel. It is never null after onCreate, because a missing extra
     * becomes an empty string.
     */
    private String content;
    /**
     * Path of the saved poster. Once it is non-blank, buildShareImage refuses to build another
     * poster and onAskClicked no longer starts a fetch.
     */
    private String savedImagePath;
    /**
     * Glide request manager tied to this activity. onDestroy nulls it, and the delayed card steps
     * check for null so they stop once the screen is gone.
     */
    private RequestManager glideManager;
    /**
     * Draw result from the server, holding one image per slot plus the card list used for names.
     * It stays null until drawTarot completes.
     */
    TarotDisabuse deck;
    /**
     * Spread layout. Each ImageBean gives a slot's position and width as fractions of the screen
     * width, an aspect ratio and a 1-based card index, and the list size is the number of cards to
     * draw.
     */
    private ArrayList<ImageBean> divineSlots;

    /**
     * Binds the views, reads the launch extras and starts the user and deck requests. No click
     * listener besides ButterKnife's bindings exists until the deck request succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_divine_game);
        ButterKnife.bind(this);
        explainLayout.setVisibility(View.GONE);
        // Records an analytics event for this screen.
        DensityUtils.recordEvent(TarotDivineGameActivity.this,"riqian_count");
        glideManager = Glide.with(this);
        if (getIntent() != null) {
            // Unchecked cast of the serializable extra. An absent extra gives null, which the
            // check below replaces with an empty list.
            divineSlots = (ArrayList<ImageBean>) getIntent().getSerializableExtra("divine");
            title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                tvTitleTop.setText(title);
            }
            divineId = getIntent().getIntExtra("", 0);
            content = getIntent().getStringExtra("content");
            if (content == null) {
                content = "";
            }
            // The prefix is taken from the intent extras and joined with "..." in front of the
            // default tag.
            sourceTag = getIntent().getStringExtra("") + "..." + sourceTag;
            if (sourceTag == null) {
                // For deep links, the intent query parameter is URL-decoded as UTF-8 and parsed as
                // JSON. If the parameter is absent or not valid JSON, decode or the JSON parser
                // throws, and the catch block falls back to reading a plain query parameter.
                Uri divineurl = getIntent().getData();
                if (divineurl != null) {
                    String intent = divineurl.getQueryParameter("intent");
                    try {
                        JSONObject intentJson = new JSONObject(URLDecoder.decode(intent, "utf-8"));
                        if (intentJson.has("")) {
                            sourceTag = intentJson.optString("") + "..." + sourceTag;
                        } else if (divineurl.getQueryParameter("") != null) {
                            sourceTag = divineurl.getQueryParameter("") + "..." + sourceTag;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (divineurl.getQueryParameter("") != null) {
                            sourceTag = divineurl.getQueryParameter("") + "..." + sourceTag;
                        }
                    }
                }
            }
        }
        // From here on divineSlots is never null, so every later size() call is safe, and an empty
        // list simply asks the server for zero cards.
        if (divineSlots == null) {
            divineSlots = new ArrayList<>();
        }
        // Starts the user request, then the deck request. startIntro runs only from the deck
        // callback, so the intro animations depend on both requests succeeding.
        loadDivineData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-resume tracking through the utility class.
        DensityUtils.onPageResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops this activity's Glide requests. The field is then nulled so that delayed
            // handlers firing after destruction return early instead of starting new loads.
            glideManager.onDestroy();
            glideManager = null;
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here so that the caller always receives RESULT_OK,
        // unlike the top back arrow, which calls finish() directly and sets no result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always returns RESULT_OK, and adds isSign=true only when state is 3.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (state == 3) {
            intent.putExtra("isSign", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called once the deck has loaded. It wires the back arrow and the action area, loads the
     * intro Lottie file without looping, and delays showIntro by 1000 ms.
     */
    private void startIntro() {
        ivBack.setOnClickListener(this::onBackClicked);
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
        new Handler().postDelayed(this::showIntro, 1000);
        actionLayout.setOnClickListener(this::onActionClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Plays the card intro animation and, in parallel, slides the title upward.
     */
    private void showIntro() {
        tvTitle.setText(Html.fromHtml(TextFormatter.format("")));
        explainLayout.setVisibility(View.GONE);
        animCard.playAnimation();
        animateTitleUp();
    }

    /**
     * The action area is visible only after the title animation has set state to 1. Both branches
     * play whatever animation animCard holds at that moment, which is the shuffle animation loaded
     * by playTarotAnimations.
     */
    private void onActionClicked(View v) {
        switch (state) {
            case 1:
                showOneCardExplain();
                break;
            case 2:
                showMultiCardExplain();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the title up by 100 dp. The start is delayed by 300 ms and the duration is the card
     * animation length minus 300 ms, so both end together; with a 2000 ms Lottie clip the title
     * runs from 300 ms to 2000 ms.
     */
    private void animateTitleUp() {
        float deltaY = tvTitle.getTranslationY();
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvTitle, "translationY", deltaY, tvTitle.getTranslationY() - DensityUtils.dp2px(this, 100));
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Once the title is in place, taps become meaningful: state 1 routes the next tap on
            // actionLayout to the shuffle.
            @Override
            public void onAnimationEnd(Animator animation) {
                state = 1;
                actionLayout.setVisibility(View.VISIBLE);
                tvAction.setText("");
                playTarotAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Ignored.
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Ignored.
            }
        });
        // The delay is subtracted from the duration in startTitleAnimation, so the Lottie clip
        // must be longer than 300 ms or ObjectAnimator rejects the negative duration.
        new Handler().postDelayed(() -> startTitleAnimation(objectAnimator), 300);

    }

    private void startTitleAnimation(ObjectAnimator objectAnimator) {
        long animDuration = animCard.getDuration();
        objectAnimator.setDuration(animDuration - 300).start();
    }

    /**
     * Starts the looping button animation and preloads the shuffle clip into animCard without
     * playing it. The clip is played by the later tap in onActionClicked.
     */
    private void playTarotAnimations() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();

        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * Plays the shuffle clip and shows the card row after exactly the clip's duration.
     */
    private void showOneCardExplain() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(TextFormatter.format(""));
        animCard.playAnimation();
        new Handler().postDelayed(this::showCardSpread, animCard.getDuration());
    }


    /**
     * Same sequence as the single-card branch, with its own explanatory text.
     */
    private void showMultiCardExplain() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(TextFormatter.format(""));
        animCard.playAnimation();
        new Handler().postDelayed(this::showCardSpread, animCard.getDuration());
    }

    /**
     * Hides the intro views and fills cardLayout with 22 face-down cards whose view ids are 0 to
     * 21.
     */
    private void showCardSpread() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        animCard.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml(TextFormatter.format("")));
        // The title text includes the number of slots to fill.
        tvTitle.setText(TextFormatter.format("" + divineSlots.size() + ""));
        cardLayout.removeAllViews();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardLayout.getLayoutParams();
        // Indents the row so that card 0 starts centred on screen: on a 1080 px screen at density
        // 3, 45 dp is 135 px and the margin is (1080 - 135) / 2 = 472 px.
        params.leftMargin = (DensityUtils.screenWidth(this) - DensityUtils.dp2px(this, 45)) / 2;
        for (int i = 0; i < 22; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setId(i);
            imageView.setImageResource(R.drawable.icon_tarot_card);
            cardLayout.addView(imageView);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageLayoutParams.width = DensityUtils.dp2px(this, 45);
            imageLayoutParams.height = DensityUtils.dp2px(this, 78);
            // Each card adds its 45 dp width plus a 10 dp gap to the existing layout width, so the
            // row can be scrolled far enough to reach the last card after fanOutCards spreads
            // them.
            params.width += imageLayoutParams.width + DensityUtils.dp2px(this, 10);
            imageView.setOnClickListener(this::onCardPicked);
        }
        showDeckEntrance();
    }

    /**
     * Shows a single deck card in the centre, offset upward, and drops it onto the row with a
     * bouncing 1000 ms animation. 300 ms after it lands, the row and the spread slots appear.
     */
    private void showDeckEntrance() {
        float deckX = (DensityUtils.screenWidth(this) - DensityUtils.dp2px(this, 45)) / 2.0F;
        float deckY = (DensityUtils.screenHeight(this) - tvTitle.getX() - DensityUtils.dp2px(this, 78)) / 2 - DensityUtils.dp2px(this, 100);
        ivTarot.setVisibility(View.VISIBLE);
        ivTarot.getLayoutParams().width = DensityUtils.dp2px(this, 45);
        ivTarot.getLayoutParams().height = DensityUtils.dp2px(this, 78);
        ivTarot.setX(deckX);
        ivTarot.setY(deckY);
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivTarot, "translationY", deckY, hsv.getY());
        AppLog.debug(DensityUtils.screenHeight(this) + "");
        AppLog.debug(DensityUtils.screenWidth(this) + "");
        animator.setInterpolator(new BounceInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                new Handler().postDelayed(this::revealSlots, 300);
            }


            // Swaps the single deck card for the full row. The cards are fanned out and the slot
            // outlines are then built over rlRoot.
            private void revealSlots() {
                ivTarot.setVisibility(View.GONE);
                tvChoose.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.VISIBLE);
                fanOutCards();
                tvTitle.setVisibility(View.GONE);
                layoutSlotViews();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.setDuration(1000).start();
    }

    /**
     * Builds one dashed outline, one number badge and one hidden name label per slot. On the first
     * call cardIndex is 0, so the early returns skip building only when there are no slots or the
     * deck has no images.
     */
    private void layoutSlotViews() {
        if (cardIndex >= divineSlots.size()) {
            return;
        }
        if (cardIndex >= deck.getImages().size()) {
            return;
        }
        if (deck == null) {
            return;
        }

        // Both coordinates are multiplied by the screen width, so slot fractions are in width
        // units: x=0.25 and y=0.5 on a 1080 px screen give (270, 540).
        for (int i = 0; i < divineSlots.size(); i++) {
            ImageBean tarotSlot = divineSlots.get(i);
            ImageView imageView = new ImageView(this);
            // The string tag is the slot index, which onCardPicked and moveCardToSlot use to find
            // this outline for cardIndex.
            imageView.setTag(i + "");
            imageView.setX((float) (tarotSlot.getX() * DensityUtils.screenWidth(this)));
            imageView.setY((float) (tarotSlot.getY() * DensityUtils.screenWidth(this)));
            imageView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_white10_dash_line));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Height is derived from width and aspect ratio: a width fraction of 0.2 on 1080 px
            // gives 216 px, and an aspect of 0.6 gives 360 px.
            layoutParams.width = (int) Math.round(tarotSlot.getWidth_screen_ratio() * DensityUtils.screenWidth(this));
            layoutParams.height = (int) Math.round(layoutParams.width / tarotSlot.getAspect_ratio());

            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            rlRoot.addView(imageView);
            TextView textView = new TextView(this);
            // The badge is tagged "num_" plus the index. It is centred horizontally and sits 10 dp
            // above the slot's bottom edge. moveCardToSlot later passes its text to the preview
            // screen as the title.
            textView.setTag("num_" + i);
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_purple_border));
            textView.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
            textView.setTextSize(12);
            RelativeLayout.LayoutParams numLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 20));
            textView.setLayoutParams(numLayoutParams);
            textView.setX(imageView.getX() + (layoutParams.width - numLayoutParams.width) / 2.0F);
            textView.setY(imageView.getY() + layoutParams.height - numLayoutParams.height - DensityUtils.dp2px(this, 10));
            textView.setText(divineSlots.get(i).getIndex() + "");
            textView.setGravity(Gravity.CENTER);
            rlRoot.addView(textView);

            TextView tvName = new TextView(this);
            tvName.setTag("tv_name_" + i);
            tvName.setTextColor(DensityUtils.toColor(""));
            tvName.setBackgroundColor(Color.TRANSPARENT);
            // Label size shrinks with crowded spreads: up to 4 slots use 11 sp, 5 or 6 use 10 sp,
            // and more than 6 use 9 sp.
            if (divineSlots.size() <= 4) {
                tvName.setTextSize(11);
            } else if (divineSlots.size() > 4 && divineSlots.size() <=6) {
                tvName.setTextSize(10);
            } else {
                tvName.setTextSize(9);
            }

            RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvName.setLayoutParams(tvLayoutParams);
            tvName.setX(imageView.getX());
            tvName.setY(imageView.getY() + layoutParams.height + DensityUtils.dp2px(this, 3));
            tvName.setGravity(Gravity.CENTER);
            try {
                // The slot index is 1-based, hence the minus 1. An out-of-range index or a missing
                // card list is caught here, and the label is left empty.
                tvName.setText(deck.getCards().get(divineSlots.get(i).getIndex() - 1).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            rlRoot.addView(tvName);
            // The label stays hidden until the card for this slot lands, when moveCardToSlot shows
            // it.
            tvName.setVisibility(View.GONE);

            // grow the root to fit the lowest card name
            if (tvName.getY() + tvName.getLineHeight() > contentHeight) {
                contentHeight = Math.round(tvName.getY() + tvName.getLineHeight());
                // bottomLimit records the same bottom edge of the lowest name. buildShareImage
                // uses it as the capture height so that the result text added later is excluded
                // from the card image.
                bottomLimit = Math.round(tvName.getY() + tvName.getLineHeight());
                rlRoot.getLayoutParams().height = (int) contentHeight;
            }
        }

    }


    /**
     * Slides card i to i × 45 dp over 1500 ms, so the cards, each 45 dp wide, end up edge to edge.
     * Card 21, for example, ends at 945 dp.
     */
    private void fanOutCards() {
        if (cardLayout.getChildAt(0) == null) {
            return;
        }
        float targetDistance = DensityUtils.dp2px(this, 45);
        for (int i = 0; i < cardLayout.getChildCount(); i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(cardLayout.getChildAt(i), "translationX", 0, i * targetDistance);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(1500).start();
        }
    }


    /**
     * Picks a tapped card. Taps are ignored while another card is animating, and a tap after every
     * slot is filled, or with no deck images, calls showResultPanel again instead.
     */
    private void onCardPicked(View v) {
        if (!canPick) {
            return;
        }
        if (deck == null || deck.getImages() == null || cardIndex >= divineSlots.size() || cardIndex >= deck.getImages().size()) {
            showResultPanel();
            return;
        }
        tvTitle.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        canPick = false;
        ivTarot.getLayoutParams().width = v.getLayoutParams().width;
        ivTarot.getLayoutParams().height = v.getLayoutParams().height;
        // Places the floating card over the tapped one. The child's x already includes its fan-out
        // translation, the scroll offset is removed, and the row's left margin is added back. For
        // card 3 at density 3 with 200 px scrolled: 405 - 200 + 540 - 67.5 = 677.5 px.
        ivTarot.setX(v.getX() - hsv.getScrollX() + DensityUtils.screenWidth(this) / 2.0F - DensityUtils.dp2px(this, 45) / 2.0F);
        AppLog.debug("cheese:rl.gettrX()" + rlRoot.getTranslationX());
        AppLog.debug("cheese:hsv.gettrX()" + hsv.getTranslationX());
        AppLog.debug("cheese:hsv.getscX()" + hsv.getScrollX());
        ivTarot.setY(hsv.getY());
        ivTarot.setVisibility(View.VISIBLE);
        // Hiding the tapped card keeps it from being picked again.
        v.setVisibility(View.GONE);
        ivTarotX = ivTarot.getTranslationX();
        ImageView imageView = rlRoot.findViewWithTag(cardIndex + "");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        TextView tvName = rlRoot.findViewWithTag("num_" + cardIndex);
        float targetX = imageView.getX();
        float targetY = imageView.getY();
        // The scale factors make the enlarged card match the target slot: a 216x360 px slot over a
        // 135x234 px card gives about 1.6 and 1.54.
        float scaleX = layoutParams.width * 1f / ivTarot.getLayoutParams().width;
        float scaleY = layoutParams.height * 1f / ivTarot.getLayoutParams().height;
        float centerX = (DensityUtils.screenWidth(this) - ivTarot.getLayoutParams().width) / 2.0F;
        float centerY = (DensityUtils.screenHeight(this) - ivTarot.getLayoutParams().height) / 2.0F - DensityUtils.dp2px(this, 100);
        // The card moves to the screen centre, offset up by 100 dp, while it scales. All four
        // animators run together for 1000 ms.
        ObjectAnimator transX = ObjectAnimator.ofFloat(ivTarot, "translationX", centerX);
        ObjectAnimator transY = ObjectAnimator.ofFloat(ivTarot, "translationY", centerY);
        ObjectAnimator scaleObjX = ObjectAnimator.ofFloat(ivTarot, "scaleX", 1, scaleX);
        ObjectAnimator scaleObjY = ObjectAnimator.ofFloat(ivTarot, "scaleY", 1, scaleY);
        if (cardIndex < deck.getImages().size()) {
            // Starts loading this card's face now, so it can arrive while the card moves and
            // spins. If the load never succeeds, cardBitmap stays null and the 5 second timer ends
            // the wait.
            glideManager.asBitmap()
                    .load(deck.getImages().get(cardIndex).getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            cardBitmap = resource;
                        }
                    });
        }


        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleObjX, scaleObjY, transX, transY);
        set.setDuration(1000);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Raised above the slot views so the spin and the flight to the slot are drawn on
                // top.
                ivTarot.bringToFront();
                ivTarotX = ivTarot.getTranslationX();
                startCardFlip(ivTarot);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Resets the rotation and arms a one-shot Timer that sets revealTimedOut after 5000 ms, then
     * starts the first half-turn.
     */
    private void startCardFlip(View cardView) {
        DensityUtils.clearCache(this);
        final int min = DensityUtils.dp2px(this, 45);
        final int target = cardView.getLayoutParams().width;
        ivTarot.setRotationY(0);

        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                revealTimedOut = true;
            }
        };
        timer.schedule(timerTask, 5000);

        animateFlip(cardView, timer);
    }

    /**
     * One half-turn from 0 to 180 degrees over 600 ms. Each end either reveals the face or calls
     * this method again. A bitmap that arrives at 1.5 s is shown at the third end (1.8 s); with no
     * bitmap, the first end after the 5 s timeout is the ninth (5.4 s).
     */
    private void animateFlip(View cardView, Timer timer) {
        ObjectAnimator reverse = ObjectAnimator.ofFloat(cardView, "rotationY", 0f, 180f);
        reverse.setDuration(600L);
        reverse.setRepeatMode(ValueAnimator.RESTART);
        reverse.setInterpolator(new LinearInterpolator());
        reverse.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // These checks use <= while the pick guards use >=, so this branch is taken for
                // any index up to the list sizes.
                if (deck != null && deck.getImages() != null && cardIndex <= divineSlots.size() && cardIndex <= deck.getImages().size()) {
                    if (cardBitmap == null) {//等待翻转结果
                        AppLog.debug("");

                        if (revealTimedOut) {
                            AppLog.debug("");
                            // The flag is reset and the timer cancelled so the next pick starts a
                            // fresh 5 second wait. The card then moves without a face image, and
                            // loadCardImage loads the slot image by URL instead.
                            revealTimedOut = false;
                            timer.cancel();
                            ivTarot.setRotationY(0f);
                            new Handler().postDelayed(() -> retryMoveToSlot(cardView), 500);
                        } else {
                            AppLog.debug("");
                            animateFlip(cardView, timer);
                        }
                    } else {
                        AppLog.debug("");
                        ivTarot.setRotationY(0f);
                        timer.cancel();
                        // The fetched face is shown on the floating card, which moves to its slot
                        // after a 500 ms pause.
                        ivTarot.setImageBitmap(cardBitmap);
                        new Handler().postDelayed(() -> moveToSlot(cardView), 500);
                    }
                } else {
                    showResultPanel();
                }
            }

            // Delegates to moveCardToSlot for the timed-out path.
            private void retryMoveToSlot(View ivTarot) {
                moveCardToSlot(ivTarot);
            }

            // Delegates to moveCardToSlot for the normal path.
            private void moveToSlot(View ivTarot) {
                moveCardToSlot(ivTarot);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        reverse.start();
    }

    /**
     * Flies the revealed card from the screen centre to its slot over 800 ms, then advances
     * cardIndex. It returns early when the activity has been destroyed or the index is past either
     * list.
     */
    private void moveCardToSlot(View cardView) {
        AppLog.debug("");
        if (glideManager == null) {
            return;
        }

        if (divineSlots.size() == 0) {
            showEmptyDeckCard(cardView);
            return;
        }


        if (cardIndex >= divineSlots.size()) {
            return;
        }
        if (cardIndex >= deck.getImages().size()) {
            return;
        }
        if (deck == null) {
            return;
        }
        QiniuUploadResp resp = deck.getImages().get(cardIndex);
        ImageView imageView = rlRoot.findViewWithTag(cardIndex + "");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        TextView tvName = rlRoot.findViewWithTag("num_" + cardIndex);
        float targetX = imageView.getX();
        float targetY = imageView.getY();
        float origScaleX = layoutParams.width;
        float currScaleX = ivTarot.getLayoutParams().width;
        float origScaleY = layoutParams.height;
        float currScaleY = ivTarot.getLayoutParams().height;
        // The target centres the unscaled card inside the slot. Because scaling pivots on the view
        // centre, the scaled card then fills the slot: a slot at x=270 with width 216 and a card
        // of width 135 gives 310.5, and scaling by 1.6 spans 270 to 486.
        float centerX = targetX + (layoutParams.width - cardView.getLayoutParams().width) / 2.0F;
        float centerY = targetY + (layoutParams.height - cardView.getLayoutParams().height) / 2.0F;
        ObjectAnimator transX = ObjectAnimator.ofFloat(cardView, "translationX", centerX);
        ObjectAnimator transY = ObjectAnimator.ofFloat(cardView, "translationY", centerY);
        AppLog.debug("cheese:imageView.getX():" + imageView.getX());
        AppLog.debug("cheese:imageView.getY():" + imageView.getY());
        AppLog.debug("cheese:imageView.getTranslationX():" + imageView.getTranslationX());
        AppLog.debug("cheese:imageView.getTranslationY():" + imageView.getTranslationY());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(transX, transY);
        set.setDuration(800);
        // The slot image is set 700 ms into the 800 ms flight, so the face is already in place
        // when the floating card disappears.
        new Handler().postDelayed(() -> loadCardImage(imageView, resp), 700);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The floating card is hidden and reset to its back image so it can be reused for
                // the next pick.
                ivTarot.setVisibility(View.GONE);
                ivTarot.setImageResource(R.drawable.icon_tarot_back);
                canPick = true;

                // The name label lookup uses cardIndex before the increment below, so it finds
                // this card's label.
                TextView tvName00 = rlRoot.findViewWithTag("tv_name_" + cardIndex);
                tvName00.setVisibility(View.VISIBLE);

                cardIndex += 1;
                // resp, imageView, tvName and layoutParams are captured locals, so the preview
                // click keeps pointing at this card after cardIndex moves on.
                imageView.setOnClickListener(v -> {
                    PreviewItemDivineActivity.start(TarotDivineGameActivity.this, resp.getUrl(), tvName.getText().toString(), layoutParams.width, layoutParams.height);
                });
                // Filling the last slot opens the result panel.
                if (cardIndex == divineSlots.size()) {
                    showResultPanel();
                }
                cardBitmap = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Puts the card face into its slot. It clears the slot's numeric tag, so later lookups by
     * index no longer find this view. It uses the already fetched bitmap when there is one, and
     * otherwise loads the URL with Glide, but only if the base URL is non-empty.
     */
    private void loadCardImage(ImageView imageView, QiniuUploadResp imageUrl) {
        if (glideManager == null) {
            return;
        }
        imageView.setTag(null);
        if (cardBitmap == null) {
            if (!TextUtils.isEmpty(imageUrl.getBaseUrl())) {
                glideManager.load(imageUrl.getUrl()).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
            }
        } else {
            imageView.setImageBitmap(cardBitmap);
        }
    }

    /**
     * Shows the drawn image in a standalone 45x78 dp view below the title while the floating card
     * shrinks toward it over 800 ms. When the animation ends, picks are re-enabled and the result
     * panel opens.
     */
    private void showEmptyDeckCard(View cardView) {
        ImageView targetView = new ImageView(TarotDivineGameActivity.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = DensityUtils.dp2px(this, 45);
        params.height = DensityUtils.dp2px(this, 78);
        targetView.setX((DensityUtils.screenWidth(this) - DensityUtils.dp2px(this, 45)) / 2.0F);
        targetView.setY(tvTitle.getY() + tvTitle.getLayoutParams().height + DensityUtils.dp2px(this, 20));
        rlRoot.addView(targetView);
        QiniuUploadResp resp = deck.getImages().get(cardIndex);
        glideManager.load(resp.getUrl()).centerCrop().into(targetView);

        ObjectAnimator transX = ObjectAnimator.ofFloat(cardView, "translationX", targetView.getTranslationX() - params.width);
        ObjectAnimator transY = ObjectAnimator.ofFloat(cardView, "translationY", targetView.getTranslationY() - params.height);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, "scaleX", 1f, params.width * 1f / ivTarot.getLayoutParams().width);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, "scaleY", 1f, params.height * 1f / ivTarot.getLayoutParams().height);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(transX, transY, scaleX, scaleY);
        set.setDuration(800);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ivTarot.setVisibility(View.GONE);
                targetView.setVisibility(View.VISIBLE);
                canPick = true;
                showResultPanel();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    /**
     * The user profile supplies the birthday and gender for the draw request, and the slot count
     * sets how many cards are drawn. Either request failing only shows a toast, so the intro never
     * starts.
     */
    private void loadDivineData() {
        CallbackRegistry.getInstance().loadUser(new CallbackRegistry.CardDrawCallback() {
            @Override
            public void onUserLoaded(SignedInUser result) {
                if (isFinishing() || result == null) {
                    return;
                }
                ApiClient.drawTarot(divineSlots.size(), result.getBirthday(), result.getGender(), new ApiCallback<TarotDisabuse>() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onComplete(int taskId, TarotDisabuse data) {
                        if (isFinishing() || data == null) {
                            return;
                        }
                        // Storing the deck before startIntro matters, because every pick step
                        // reads deck.
                        deck = data;
                        startIntro();
                    }
                    @Override
                    public void onException(ApiException error) {
                        showToast("");
                    }
                });
            }

            @Override
            public void onUserError(ApiException error) {
                showToast("");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Shows the result state: it requests the tip, removes the card row, appends title and content
     * blocks, and binds the save, ask and dismiss buttons. Each call appends another pair of
     * blocks through addContentViews.
     */
    private void showResultPanel() {
        loadTipInfo();
        tvChoose.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        addContentViews();
        llBottom.setVisibility(View.VISIBLE);
        llBottomLine.setVisibility(View.VISIBLE);
        btnScreen.setOnClickListener(this::onSaveClicked);
        btnAsk.setOnClickListener(this::onAskClicked);
        tvKnow.setOnClickListener(this::onTipDismissed);
    }


    /**
     * Request code 1 matches the check in onRequestPermissionsResult, which starts the same fetch
     * when the storage permission is granted.
     */
    private void onSaveClicked(View v) {
        if (DensityUtils.checkPermissions(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            fetchCardImages();
        }
    }

    /**
     * fetchCardImages only starts an asynchronous request. The master list screen opens right away
     * with divineId and sourceTag, without waiting for the poster to be saved.
     */
    private void onAskClicked(View v) {
        if (TextUtils.isEmpty(savedImagePath)) {
            fetchCardImages();
        }

        Intent intent = new Intent().setClassName(this, "com.evlarix.Interlocution.DivineMasterListActivity");
        intent.putExtra("", divineId);
        intent.putExtra("", sourceTag);
        startActivity(intent);
    }

    private void onTipDismissed(View v) {
        llTip.setVisibility(View.GONE);

    }

    /**
     * Shows the tip banner only when the server reports status 0. The remaining time is whole
     * minutes by integer division, so 119 seconds shows as 1, and failures are ignored.
     */
    private void loadTipInfo() {
        ApiClient.getTipInfo(new ApiCallback<DivineTipInfo>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int taskId, DivineTipInfo data) {
                if (isFinishing() || data == null) {
                    return;
                }
                if (data.getStatus() == 0) {
                    llTip.setVisibility(View.VISIBLE);
                    String timeText = "";
                    timeText = String.valueOf(data.getRemainSeconds() / 60);
                    tvTip.setText(String.format(getResources().getString(R.string.pz_hint), timeText));
                }
            }

            @Override
            public void onException(ApiException error) {

            }
        });
    }

    /**
     * Stacks a title and a content block below the current contentHeight and grows rlRoot to
     * match. At density 3 with contentHeight 900 px, the title goes at 1020 px, contentHeight
     * becomes 1071 px, the content goes at 1101 px, and the root ends at 1701 px.
     */
    private void addContentViews() {
        TextView tvTitle = new TextView(TarotDivineGameActivity.this);
        tvTitle.setText(TextFormatter.format(""));
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvTitle.setTextSize(12);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setY(contentHeight + DensityUtils.dp2px(this, 40));
        // The "title" and "content" tags let buildShareImage hide these blocks during the card
        // capture.
        tvTitle.setTag("title");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 12 + 5));
        tvTitle.setLayoutParams(layoutParams);
        rlRoot.addView(tvTitle);
        contentHeight += DensityUtils.dp2px(this, 40) + DensityUtils.dp2px(this, 12 + 5);

        TextView contentTv = new TextView(TarotDivineGameActivity.this);
        contentTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        contentTv.setTextSize(12);
        contentTv.setGravity(Gravity.LEFT);
        contentTv.setY(contentHeight + DensityUtils.dp2px(this, 10));
        int contentViewHeight = DensityUtils.dp2px(this, 200);
        AppLog.log("fffffff", DensityUtils.px2dp(this, contentHeight) + "");
        // The text block is 250 dp tall instead of 200 dp when the content already reaches below
        // 400 dp. The test runs after the title's height has been added.
        if (contentHeight > DensityUtils.dp2px(this, 400)) {
            contentViewHeight = DensityUtils.dp2px(this, 250);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentViewHeight);
        params.leftMargin = DensityUtils.dp2px(this, 50);
        params.rightMargin = DensityUtils.dp2px(this, 50);
        contentTv.setLayoutParams(params);
        contentTv.setText(content);
        contentTv.setTag("content");
        rlRoot.addView(contentTv);
        contentTv.requestLayout();
        AppLog.log("tarotgame","contentTv:" + contentTv.getLineHeight());
        contentHeight += DensityUtils.dp2px(this, 10) + contentViewHeight;
        rlRoot.getLayoutParams().height = Math.round(contentHeight);
    }

    /**
     * Fetches the config entry "tarot_cards" and passes its "img" string to buildShareImage, where
     * it fills the square image in the poster's bottom row. A missing value silently stops the
     * save, and request errors show their message.
     */
    private void fetchCardImages() {
        ApiClient.getConfig(new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int taskId, ApiResponse data) {

                if (isFinishing() || data == null || data.getString("img") == null) {
                    return;
                }
                buildShareImage(data.getString("img"));
            }

            @Override
            public void onException(ApiException error) {
                if (isFinishing())
                    return;
                showToast(error.getMessage());
            }
        }, "tarot_cards");

    }

    /**
     * Builds a 1080 px wide poster offscreen: a gold panel with an optional title band, a snapshot
     * of the spread, a divider and a bottom row with an image and labels. Once the image from the
     * config loads, the poster is written as a JPEG. Only one poster is saved per activity,
     * because savedImagePath blocks repeats.
     */
    private void buildShareImage(String iconImageUrl) {
        if (StringUtils.isNotBlank(savedImagePath)) {
            showToast(TextFormatter.format(""));
            return;
        }
        RelativeLayout relativeLayout = new RelativeLayout(TarotDivineGameActivity.this);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tarot_game));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_gold));
        RelativeLayout.LayoutParams linLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linLayoutParams.leftMargin = DensityUtils.dp2px(this, 15);
        linLayoutParams.rightMargin = DensityUtils.dp2px(this, 15);
        linLayoutParams.topMargin = DensityUtils.dp2px(this, 45);
        linearLayout.setLayoutParams(linLayoutParams);
        relativeLayout.addView(linearLayout);

        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(TarotDivineGameActivity.this);
            tvTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_select));
            tvTitle.setText(TextFormatter.format(title));
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
            tvTitle.setTextSize(20);
            LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 60));
            titleparams.topMargin = DensityUtils.dp2px(this, 5);
            titleparams.leftMargin = DensityUtils.dp2px(this, 5);
            titleparams.rightMargin = DensityUtils.dp2px(this, 5);
            // The negative bottom margin pulls the spread snapshot up by 50 dp, under the 60 dp
            // title band.
            titleparams.bottomMargin = DensityUtils.dp2px(this, -50);
            tvTitle.setLayoutParams(titleparams);
            linearLayout.addView(tvTitle);
        }
        // hide the text blocks while the card area is captured
        if (rlRoot.findViewWithTag("title") != null) {
            View viewTitle = rlRoot.findViewWithTag("title");
            viewTitle.setVisibility(View.GONE);
        }
        if (rlRoot.findViewWithTag("content") != null) {
            View viewTitle = rlRoot.findViewWithTag("content");
            viewTitle.setVisibility(View.GONE);
        }
        // The live rlRoot is measured and laid out at exactly 1080 x bottomLimit px, so the
        // snapshot ends at the lowest card name and leaves out the result text below it.
        int widthMeasureSpecC = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int heightMeasureSpecC = View.MeasureSpec.makeMeasureSpec((int) bottomLimit, View.MeasureSpec.EXACTLY);
        rlRoot.measure(widthMeasureSpecC, heightMeasureSpecC);
        rlRoot.layout(0, 0, rlRoot.getMeasuredWidth(), rlRoot.getMeasuredHeight());
        rlRoot.buildDrawingCache();
        Bitmap contentBitmap = rlRoot.getDrawingCache();
        ImageView contentImageView = new ImageView(this);
        contentImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentImageView.setImageBitmap(contentBitmap);
        // The snapshot is fitted into a 400 dp tall image view, keeping its aspect ratio.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 400));
        contentImageView.setLayoutParams(contentParams);
        linearLayout.addView(contentImageView);

        View lineView = new View(this);
        lineView.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_select));
        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 1));
        lineViewParams.topMargin = DensityUtils.dp2px(this, 20);
        lineViewParams.bottomMargin = DensityUtils.dp2px(this, 20);
        lineView.setLayoutParams(lineViewParams);
        linearLayout.addView(lineView);

        RelativeLayout rlBot = new RelativeLayout(this);
        LinearLayout.LayoutParams botParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 70));
        botParams.bottomMargin = DensityUtils.dp2px(this, 20);
        rlBot.setLayoutParams(botParams);
        linearLayout.addView(rlBot);

        ImageView ivQrcode = new ImageView(this);
        ivQrcode.setImageResource(R.drawable.icon_tarot_erweima);
        RelativeLayout.LayoutParams qrParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 70), DensityUtils.dp2px(this, 70));
        qrParams.leftMargin = DensityUtils.dp2px(this, 20);
        qrParams.rightMargin = DensityUtils.dp2px(this, 15);
        ivQrcode.setLayoutParams(qrParams);
        rlBot.addView(ivQrcode);

        LinearLayout llLogo = new LinearLayout(this);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 210), DensityUtils.dp2px(this, 40));
        llLogo.setLayoutParams(logoParams);
        llLogo.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_select));
        llLogo.setGravity(Gravity.CENTER_VERTICAL);
        // The logo bar sits to the right of the 70 dp image plus its 20 dp and 15 dp margins, that
        // is 105 dp from the left. The URL label below uses the same offset.
        llLogo.setX(qrParams.leftMargin + qrParams.rightMargin + qrParams.width);
        llLogo.setOrientation(LinearLayout.HORIZONTAL);
        rlBot.addView(llLogo);

        ImageView ivTriangle = new ImageView(this);
        LinearLayout.LayoutParams triangleParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 5), DensityUtils.dp2px(this, 7));
        triangleParams.leftMargin = DensityUtils.dp2px(this, 20);
        ivTriangle.setLayoutParams(triangleParams);
        ivTriangle.setImageResource(R.drawable.icon_triangle_yellow);
        ivTriangle.setRotation(180);
        llLogo.addView(ivTriangle);

        View lineyellow = new View(this);
        LinearLayout.LayoutParams lineyellowParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 9));
        lineyellowParams.leftMargin = DensityUtils.dp2px(this, 1);
        lineyellow.setLayoutParams(lineyellowParams);
        lineyellow.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_gold));
        llLogo.addView(lineyellow);

        TextView textViewLogo = new TextView(this);
        LinearLayout.LayoutParams textViewLogoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLogoParams.leftMargin = DensityUtils.dp2px(this, 15);
        textViewLogo.setLayoutParams(textViewLogoParams);
        textViewLogo.setText(TextFormatter.format(""));
        textViewLogo.setTextSize(16);
        textViewLogo.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
        llLogo.addView(textViewLogo);

        TextView textViewUrl = new TextView(this);
        RelativeLayout.LayoutParams textViewUrlParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 210), DensityUtils.dp2px(this, 30));
        textViewUrl.setLayoutParams(textViewUrlParams);
        textViewUrl.setTextSize(14);
        textViewUrl.setText(TextFormatter.format(""));
        textViewUrl.setGravity(Gravity.CENTER);
        textViewUrl.setTextColor(ContextCompat.getColor(this, R.color.progress_select));
        // The URL label sits directly under the 40 dp logo bar.
        textViewUrl.setY(logoParams.height);
        textViewUrl.setX(qrParams.leftMargin + qrParams.rightMargin + qrParams.width);
        rlBot.addView(textViewUrl);

        // Restores rlRoot to its full content height after the capture measured it at bottomLimit,
        // and shows the text blocks again on screen.
        rlRoot.getLayoutParams().height = (int) contentHeight;
        rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        if (rlRoot.findViewWithTag("title") != null) {
            View viewTitle = rlRoot.findViewWithTag("title");
            viewTitle.setVisibility(View.VISIBLE);
        }
        if (rlRoot.findViewWithTag("content") != null) {
            View viewTitle = rlRoot.findViewWithTag("content");
            viewTitle.setVisibility(View.VISIBLE);
        }
        // The poster is measured at a fixed 1080x1920 px and its drawing cache is built before the
        // image download finishes.
        int measureWidth = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        relativeLayout.measure(measureWidth, measureHeight);
        relativeLayout.layout(0, 0, relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight());
        relativeLayout.buildDrawingCache();
        glideManager.load(iconImageUrl).dontAnimate().centerCrop().into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(final Drawable drawable, Transition<? super Drawable> glideAnimation) {
                // Glide delivers on the main thread, so the views can be changed here. A finishing
                // activity skips the save.
                if (isFinishing()) {
                    return;
                }
                ivQrcode.setImageDrawable(drawable);
                Bitmap bitmap = relativeLayout.getDrawingCache();
                if (bitmap == null) {
                    showToast(TextFormatter.format(""));
                    return;
                }
                // The file name ends with the current time in milliseconds plus .jpg, which keeps
                // repeated saves from colliding.
                String imageName = new SimpleDateFormat("").format(new Date()) +
                        System.currentTimeMillis() + ".jpg";

                // The file goes under DCIM/Camera inside this app's external files directory. The
                // target path and the file object below name the same location.
                String targetPath = TarotDivineGameActivity.this.getExternalFilesDir(null) + File.separator
                        + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + imageName;

                try {
                    File appDir = new File(TarotDivineGameActivity.this.getExternalFilesDir(null) +
                            File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera");
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    File file = new File(appDir, imageName);

                    BitmapUtils.saveBitmap(bitmap, targetPath);
                    // Besides the file written above, insertImage stores a copy in the shared
                    // MediaStore image collection.
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), imageName, null);
                    // 通知图库更新
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String[] paths = new String[]{file.getAbsolutePath()};
                        // On KitKat and later, the file is scanned and a scan broadcast is sent
                        // with the resulting URI. Older versions broadcast a media-mounted intent
                        // for the parent folder instead.
                        MediaScannerConnection.scanFile(TarotDivineGameActivity.this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                mediaScanIntent.setData(uri);
                                sendBroadcast(mediaScanIntent);
                            }
                        });

                    } else {
                        String relationDir = file.getParent();
                        File file1 = new File(relationDir);

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
                    }
                } catch (Exception e) {
                    // A failure returns before savedImagePath is set, so the user can try saving
                    // again.
                    showToast(TextFormatter.format(""));
                    return;
                }
                // Recording the path prevents any later poster build in this activity.
                savedImagePath = targetPath;
                showToast(TextFormatter.format(""));

                // show the text blocks again once the image is saved
                if (rlRoot.findViewWithTag("title") != null) {
                    View viewTitle = rlRoot.findViewWithTag("title");
                    viewTitle.setVisibility(View.VISIBLE);
                }
                if (rlRoot.findViewWithTag("content") != null) {
                    View viewTitle = rlRoot.findViewWithTag("content");
                    viewTitle.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Running bottom edge, in px, of the content drawn in rlRoot. layoutSlotViews and
     * addContentViews grow it, and buildShareImage uses it to restore the root height after the
     * capture.
     */
    float contentHeight = 0;
    /**
     * Bottom edge of the lowest card name, in px. It serves as the exact capture height of the
     * spread snapshot.
     */
    float bottomLimit = 0;

    /**
     * Continues a save that was waiting on the storage permission. Any other request code, or a
     * first permission other than write storage, only shows a toast, and a denied grant does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1 || permissions.length <= 0 || !permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showToast("");
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchCardImages();
        }
    }
}
