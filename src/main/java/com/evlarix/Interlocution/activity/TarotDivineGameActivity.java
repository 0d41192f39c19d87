package com.evlarix.Interlocution.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.DivineTipInfo;
import com.evlarix.Interlocution.api.ImageBean;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.TarotDisabuseResp;
import com.evlarix.Interlocution.api.parser.TarotDisabuseParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The spread game, newer version (with its view binding
 * and the listeners that drive it). The same game as the top-level TarotDivineGameActivity: it
 * takes the spread's places ("divine"), draws as many cards from brapi/tarot/result, then the user
 * shuffles, cuts and picks a card for each place; the last pick shows the reading, and the picture
 * of the spread can be saved. Its steps are the listeners named in their own files
 * (TarotStartAnimationListener, TarotDivineGameClickListener, TarotEndAnimListener,
 * TarotDivineGameRunnable, TarotAnimEndDelayListener/DeferredAction, TarotDivineGameFlipListener,
 * TarotBitmapTarget, TarotCardAnimListener, TarotCardFlipListener, TarotCardsClickListener).
 */
public class TarotDivineGameActivity extends BaseActivity {
    public static final int DEFAULT_INT = 0;

    // bound by TarotDivineGameActivity_ViewBinding
    public LinearLayout explainLayout;
    public LottieAnimationView animCard;
    public LottieAnimationView animAction;
    public ImageView ivTarot;
    public ImageView ivAction;
    public TextView tvTitle;
    public TextView tvExplain;
    public RelativeLayout actionLayout;
    public RelativeLayout cardLayout;
    public HorizontalScrollView hsv;
    public RelativeLayout rlRoot;
    public Button btnScreen;
    public ImageView ivBack;
    public TextView tvTitleTop;
    public RelativeLayout llTitle;
    public View llBottomLine;
    public Button btnAsk;
    public LinearLayout llBottom;
    public TextView tvAction;
    public TextView tvChoose;

    public Binding binding;
    /** The step the action button takes: 1 shuffle, 2 cut. */
    public int counter;
    public boolean canClick;
    public TarotDisabuseResp disabuseResp;
    public int currentIndex;
    public ArrayList<ImageBean> divineCards;
    public Bitmap cardBitmap;
    public RequestManager glideManager;
    /** Set by DelayedTask kind 0 when a card's picture has not come within 5 s of its flip. */
    public boolean revealTimedOut;
    /** Where the spread's picture was saved; empty until then. */
    public String imagePath;
    public int categoryId;
    public String gameTag;
    private String content;
    private boolean interpreted;

    /**
     * The game's views under the names its listeners use: the intro and status texts, the action
     * button with its animation, the card animation, the flying card, the fan and the spread.
     */
    public static final class Binding {
        public final View hintView;
        public final View actionButton;
        public final View layoutStart;
        public final View layoutCard;
        public final TextView statusText;
        public final TextView tvStart;
        public final LottieAnimationView cardAnimView;
        public final LottieAnimationView lottieView;
        public final LottieAnimationView lottieStart;
        public final ImageView flyingCard;
        public final ImageView animCard;
        public final ImageView cardView;
        public final HorizontalScrollView cardScrollView;
        public final RelativeLayout cardLayout;
        public final RelativeLayout cardContainer;
        public final View overlayView;
        public final TextView tipText;
        public final View btnNext;

        Binding(TarotDivineGameActivity a) {
            hintView = a.tvTitle;
            actionButton = layoutStart = layoutCard = a.actionLayout;
            statusText = a.tvExplain;
            tvStart = a.tvAction;
            cardAnimView = lottieView = a.animCard;
            lottieStart = a.animAction;
            flyingCard = animCard = cardView = a.ivTarot;
            cardScrollView = a.hsv;
            cardLayout = cardContainer = a.rlRoot;
            overlayView = a.findViewById(R.id.llTip);
            tipText = a.findViewById(R.id.tvTip);
            btnNext = a.btnAsk;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_divine_game_new);
        ButterKnife.bind(this);
        binding = new Binding(this);
        glideManager = Glide.with(this);
        divineCards = (ArrayList<ImageBean>) getIntent().getSerializableExtra("divine");
        if (divineCards == null) {
            divineCards = new ArrayList<>();
        }
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tvTitleTop.setText(title);
        }
        categoryId = getIntent().getIntExtra("cid", 0);
        gameTag = getIntent().getStringExtra("r");
        content = getIntent().getStringExtra("content");
        ivBack.setOnClickListener(new TarotCardsClickListener(this, 0));
        binding.actionButton.setOnClickListener(new TarotDivineGameClickListener(this, 0));
        binding.overlayView.setOnClickListener(new TarotDivineGameClickListener(this, 2));
        loadReading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        glideManager = null;
    }

    /** The cards for the spread's places; the intro starts once they are here. */
    private void loadReading() {
        new ServiceCreator().getService().getTarotResult(Math.max(1, divineCards.size()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onSuccess(@NonNull JsonObject json) {
                        if (isFinishing()) {
                            return;
                        }
                        disabuseResp = new TarotDisabuseParser().parse(json.toString());
                        startIntro();
                    }

                    @Override
                    public void onApiError(@NonNull ApiException e) {
                        showToast(e.getErrorMsg());
                    }
                });
    }

    void startIntro() {
        binding.lottieView.setAnimation("anim_card_introduction.json");
        binding.lottieView.setImageAssetsFolder("images");
        binding.lottieView.setRepeatCount(0);
        binding.lottieView.playAnimation();
        ObjectAnimator rise = ObjectAnimator.ofFloat(tvTitle, "translationY", 0f, -AppUtils.dpToPx(this, 100f));
        rise.setDuration(Math.max(300, binding.lottieView.getDuration() - 300));
        rise.addListener(new TarotStartAnimationListener(this));
        rise.start();
    }

    /** The shuffle ended: the button now offers the cut. */
    public void onShuffleAnimationEnd() {
        // the cut replays the same animation, whose end comes here again
        if (counter != 1) {
            return;
        }
        counter = 2;
        binding.statusText.setVisibility(View.GONE);
        binding.actionButton.setVisibility(View.VISIBLE);
        binding.tvStart.setText(R.string.tarot_game_cut);
    }

    /** After the cut (TarotDivineGameRunnable kind 5): the fan of cards, and the deck drops in. */
    public void showCardSpread() {
        counter = 3;
        binding.actionButton.setVisibility(View.GONE);
        binding.statusText.setVisibility(View.GONE);
        binding.cardAnimView.setVisibility(View.GONE);
        cardLayout.removeAllViews();
        int width = AppUtils.dpToPx(this, 45f);
        for (int i = 0; i < 22; i++) {
            ImageView card = new ImageView(this);
            card.setImageResource(R.drawable.icon_tarot_card);
            cardLayout.addView(card, new RelativeLayout.LayoutParams(width, AppUtils.dpToPx(this, 78f)));
            card.setOnClickListener(new TarotDivineGameClickListener(this, 1));
        }
        ivTarot.setVisibility(View.VISIBLE);
        ivTarot.getLayoutParams().width = width;
        ivTarot.getLayoutParams().height = AppUtils.dpToPx(this, 78f);
        ivTarot.setX((AppUtils.getScreenWidth(this) - width) / 2f);
        ObjectAnimator drop = ObjectAnimator.ofFloat(ivTarot, "translationY", 0f, hsv.getY());
        drop.setInterpolator(new BounceInterpolator());
        drop.setDuration(1000);
        drop.addListener(new TarotAnimEndDelayListener(this));
        drop.start();
    }

    /** The deck has landed (DeferredAction kind 8): the fan opens and the spread's places are laid out. */
    public void revealSlots() {
        ivTarot.setVisibility(View.GONE);
        binding.hintView.setVisibility(View.GONE);
        tvChoose.setVisibility(View.VISIBLE);
        cardLayout.setVisibility(View.VISIBLE);
        int step = AppUtils.dpToPx(this, 45f);
        for (int i = 0; i < cardLayout.getChildCount(); i++) {
            ObjectAnimator fan = ObjectAnimator.ofFloat(cardLayout.getChildAt(i), "translationX", 0f, i * step);
            fan.setInterpolator(new AccelerateDecelerateInterpolator());
            fan.setDuration(1500).start();
        }
        int screen = AppUtils.getScreenWidth(this);
        for (int i = 0; i < divineCards.size(); i++) {
            ImageBean place = divineCards.get(i);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) Math.round(place.getWidth_screen_ratio() * screen), 0);
            lp.height = (int) Math.round(lp.width / (place.getAspect_ratio() == 0 ? 1 : place.getAspect_ratio()));
            ImageView slot = new ImageView(this);
            slot.setTag("iv" + i);
            slot.setBackgroundResource(R.drawable.shape_round_white10_dash_line);
            slot.setScaleType(ImageView.ScaleType.FIT_XY);
            slot.setX((float) (place.getX() * screen));
            slot.setY((float) (place.getY() * screen));
            binding.cardLayout.addView(slot, lp);
            TextView number = new TextView(this);
            number.setTag("tv" + i);
            number.setText(String.valueOf(place.getIndex()));
            number.setGravity(Gravity.CENTER);
            number.setX(slot.getX());
            number.setY(slot.getY() + lp.height);
            binding.cardLayout.addView(number);
            TextView name = new TextView(this);
            name.setTag("tv_name_" + i);
            name.setGravity(Gravity.CENTER);
            name.setX(slot.getX());
            name.setY(slot.getY() + lp.height + AppUtils.dpToPx(this, 16f));
            if (disabuseResp != null && i < disabuseResp.getItems().size()) {
                name.setText(disabuseResp.getItems().get(i).getName());
            }
            name.setVisibility(View.GONE);
            binding.cardContainer.addView(name, new RelativeLayout.LayoutParams(lp.width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        canClick = true;
    }

    /**
     * Turns the picked card over until its picture has come (or the 5 s of the timer have passed),
     * then shows it and moves it to its place.
     */
    public void flipCard(View view, Timer timer) {
        ObjectAnimator turn = ObjectAnimator.ofFloat(view, "rotationY", 0f, 180f);
        turn.setDuration(600L);
        turn.setInterpolator(new LinearInterpolator());
        turn.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (isFinishing()) {
                    timer.cancel();
                    return;
                }
                if (cardBitmap == null && !revealTimedOut) {
                    flipCard(view, timer);
                    return;
                }
                revealTimedOut = false;
                timer.cancel();
                view.setRotationY(0f);
                if (cardBitmap != null) {
                    ivTarot.setImageBitmap(cardBitmap);
                }
                new Handler().postDelayed(() -> moveCardToSlot(view), 500);
            }
        });
        turn.start();
    }

    private void moveCardToSlot(View card) {
        if (glideManager == null || disabuseResp == null || currentIndex >= disabuseResp.getImages().size()) {
            return;
        }
        QiniuUploadResp picture = disabuseResp.getImages().get(currentIndex);
        if (divineCards.isEmpty()) {
            // a single card with no places: it lands under the title
            ImageView single = new ImageView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 45f), AppUtils.dpToPx(this, 78f));
            single.setVisibility(View.GONE);
            binding.cardContainer.addView(single, lp);
            glideManager.load(picture.getUrl()).into(single);
            ObjectAnimator settle = ObjectAnimator.ofFloat(card, "scaleX", card.getScaleX(), 1f);
            settle.setDuration(800);
            settle.addListener(new TarotCardFlipListener(this, single));
            settle.start();
            return;
        }
        ImageView slot = binding.cardLayout.findViewWithTag("iv" + currentIndex);
        TextView number = binding.cardLayout.findViewWithTag("tv" + currentIndex);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slot.getLayoutParams();
        ObjectAnimator x = ObjectAnimator.ofFloat(card, "translationX", slot.getX() + (lp.width - card.getLayoutParams().width) / 2f);
        ObjectAnimator y = ObjectAnimator.ofFloat(card, "translationY", slot.getY() + (lp.height - card.getLayoutParams().height) / 2f);
        AnimatorSet move = new AnimatorSet();
        move.playTogether(x, y);
        move.setDuration(800);
        move.setInterpolator(new AccelerateDecelerateInterpolator());
        if (cardBitmap != null) {
            slot.setImageBitmap(cardBitmap);
        } else if (glideManager != null) {
            glideManager.load(picture.getUrl()).into(slot);
        }
        move.addListener(new TarotCardAnimListener(this, slot, picture, number, lp));
        move.start();
    }

    /** Every place has its card: the reading under the spread, the buttons to save it or ask, and the hint. */
    public void loadInterpretation() {
        if (interpreted) {
            return;
        }
        interpreted = true;
        tvChoose.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        TextView reading = new TextView(this);
        reading.setTag("content");
        reading.setText(content);
        reading.setY(hsv.getY());
        rlRoot.addView(reading);
        llBottom.setVisibility(View.VISIBLE);
        llBottomLine.setVisibility(View.VISIBLE);
        btnScreen.setOnClickListener(new TarotCardsClickListener(this, 1));
        btnAsk.setOnClickListener(new ActivityClickListener(this, 18));
        ApiClient.getTipInfo(new ApiCallback<DivineTipInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int taskId, DivineTipInfo data) {
                if (isFinishing() || data == null || data.getStatus() != 0) {
                    return;
                }
                binding.overlayView.setVisibility(View.VISIBLE);
                binding.tipText.setText(String.format(getString(R.string.pz_hint), String.valueOf(data.getRemainSeconds() / 60)));
            }

            @Override
            public void onException(ApiException error) {
            }
        });
    }

    /** The ask button: the consult page for this spread's category. */
    void askMaster() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", categoryId);
        params.put("r", gameTag);
        String encoded = AppUtils.encodeParamsAsJson((HashMap) params);
        AppUtils.openUri(this, getString(R.string.scheme) + "://talentconsult?intent=" + encoded);
    }

    /** Saves the spread's picture (the server's image for it) in the app's pictures folder. */
    public void shareResultImage(String url) {
        glideManager.asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                String path = new File(dir, "tarot_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
                if (BitmapUtils.saveBitmap(bitmap, path)) {
                    imagePath = path;
                    showToast(getString(R.string.tarot_game_saved));
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                showToast(getString(R.string.tarot_game_save_failed));
            }
        });
    }
}
