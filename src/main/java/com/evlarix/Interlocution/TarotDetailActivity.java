/*
 * Shows one tarot reading (card image, name and position, dates and text blocks) and lets the user
 * share it as a composed picture or leave the screen. The reading comes from the "detail" intent
 * extra or, if that is absent, from an API call made after the signed-in user is loaded. At the
 * same time a coupon-count request decides whether the share hint or a coupon line is shown.
 * Sharing needs write-storage permission, then loads share content and a QR code and snapshots the
 * card image from the drawing cache that bindReadingToView enables. Closing, and the button that
 * opens the main screen, both go through promptSubscribeReminder, which finishes the activity at
 * once if the user is already subscribed, or otherwise after the user answers a subscribe dialog.
 */
package com.evlarix.Interlocution;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.account.CallbackRegistry;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.TarotCard;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.entity.ShareContent;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.utils.EventBus;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.ShareHelper;
import com.evlarix.Interlocution.utils.ShareImageSaver;
import com.evlarix.Interlocution.utils.share.ShareManager;
import com.evlarix.Interlocution.utils.text.TextFormatter;
import com.evlarix.Interlocution.view.TalorTextView;
import com.evlarix.Interlocution.view.TarotAnyuLayout;

import java.util.ArrayList;

public class TarotDetailActivity extends BaseActivity {
    /**
     * Inflated layout kept in a field so the async share and load callbacks can look up the card
     * image and QR views after onCreate has returned.
     */
    private View rootView;
    private TextView shareHintView;
    private TextView couponView;
    /**
     * Reading currently shown. It is null until the intent extra or the API result sets it, and it
     * is passed to ShareImageSaver when the share picture is built.
     */
    TarotCard reading;
    private String shareImagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request on the previous line has to come before any content is set, which
        // is why it runs before super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor("#32375A").init();
        rootView = getLayoutInflater().inflate(R.layout.tarotdetail_layout,null);
        rootView.findViewById(R.id.share).setOnClickListener(v -> onShareClicked(v));
        rootView.findViewById(R.id.close).setOnClickListener(v -> onCloseClicked(v));
        setContentView(rootView);
        // These lookups only work after setContentView. The coupon callback null-checks both
        // fields anyway.
        shareHintView = findViewById(R.id.tv_share);
        couponView = findViewById(R.id.tv_share_counpon);
        // Starts the coupon request and the reading load. Both finish asynchronously, so the views
        // may fill in after onCreate returns.
        loadTarotDetail();
        // Share outcomes reported to ShareManager for this activity show up only as short toasts.
        registerShareListener();
    }

    private void onShareClicked(View v) {
        shareTarot();
    }

    private void onCloseClicked(View v) {
        promptSubscribeReminder();
    }

    private void registerShareListener() {
        ShareManager.getInstance().setShareListener(this, new ShareManager.ShareListener() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(TarotDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(TarotDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(TarotDetailActivity.this, "分享失敗", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void shareTarot() {
        EventBus.logEvent("start_tarot_share", "start_tarot_share");
        // Request code 1 must match the check in onRequestPermissionsResult, which restarts
        // generateAndShare once the permission is granted.
        if (DensityUtils.checkPermissions(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            generateAndShare();
        }
    }

    /**
     * Runs three steps in order: load share content for "tarot_sign", then load the QR code image,
     * then snapshot the card and hand the saved picture to a share template. Each async step
     * checks isFinishing first.
     */
    private void generateAndShare() {
        ShareHelper helper = new ShareHelper();
        helper.loadShareContent(this, "tarot_sign", new ShareHelper.TarotShareCallback() {
            @Override
            public void onShareReady(final ShareContent shareContent, ArrayList<String> tags) {
                // The callback can arrive after the user has closed the screen, so no views or
                // Glide requests are touched once finishing.
                if (isFinishing()) {
                    return;
                }
                final ImageView imageView = (ImageView) rootView.findViewById(R.id.img);
                final ImageView qrcodeView = (ImageView) rootView.findViewById(R.id.erweima);
                Glide.with(TarotDetailActivity.this)
                        .load(shareContent.getQrCodeUrl())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                                if (isFinishing()) {
                                    return;
                                }
                                qrcodeView.setImageDrawable(resource);
                                // the card image is snapshotted from its drawing cache to build the share picture
                                if (imageView.getDrawingCache() != null) {
                                    // The cache is only enabled in bindReadingToView. If it is
                                    // still null, for example because the reading has not been
                                    // bound yet, this callback ends without sharing and without
                                    // any message.
                                    Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
                                    // The saved path goes both into the field and into
                                    // shareContent, so the chosen share template can find the
                                    // image.
                                    shareImagePath = ShareImageSaver.saveShareImage(TarotDetailActivity.this, bitmap, reading, resource);
                                    shareContent.setImagePath(shareImagePath);
                                    // If exactly one template id comes back, that template shares
                                    // directly. An array of length 0, or of 2 or more, opens the
                                    // chooser dialog instead.
                                    final int[] selectedTemplates  = helper.getTemplateIds(tags);
                                    if (selectedTemplates.length == 1) {
                                        ShareHelper.TarotShareTemplate template = helper.getTemplate(selectedTemplates[0]);
                                        helper.share(template, shareContent, TarotDetailActivity.this);
                                    } else {
                                        helper.showShareDialog(TarotDetailActivity.this, shareContent, selectedTemplates, null, null);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onShareFailed(String message) {
                if(isFinishing()){
                    return;
                }
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ShareManager whatever its request code, so ShareManager
        // decides which results belong to a share.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the permission request is interrupted, both arrays are empty. The length check then
        // stops evaluation before grantResults[0] is read, and nothing happens.
        if(requestCode == 1 && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            generateAndShare();
        }
    }

    private void loadTarotDetail() {
        // Coupon state is refreshed whichever way the reading is obtained.
        refreshShareCoupon();
        reading = (TarotCard) getIntent().getSerializableExtra("detail");
        // A reading passed in the intent is shown straight away, with no loading indicator and no
        // network call.
        if(reading != null){
            bindReadingToView(reading,rootView);
            return;
        }
        CallbackRegistry.getInstance().fetchUser(new CallbackRegistry.CardDrawCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onUserLoaded(SignedInUser userInfo) {
                // Loads the reading from the user's own API server with their token and null
                // options.
                calculate(userInfo.getApiServer(), userInfo.getToken(), null);
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }

            private void calculate(String apiServer, String token, String options){
                ApiCallback<TarotCard> callback = new ApiCallback<TarotCard>() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onComplete(int statusCode, TarotCard result) {
                        if(isFinishing()){
                            return;
                        }
                        // The result is stored before binding so a later share passes this reading
                        // to ShareImageSaver.
                        reading = result;
                        hideLoading();
                        bindReadingToView(reading,rootView);
                    }

                    @Override
                    public void onException(ApiException e) {
                        if(isFinishing()){
                            return;
                        }
                        hideLoading();
                        showToast(e.getMessage());
                    }
                };
                ApiClient.getTarotDetail(apiServer, token, options, callback);
            }
        });
    }

    /**
     * Switches between the plain share hint and the coupon text. A count of 0 or less, or a failed
     * request, shows the hint. For example, a count of 2 hides the hint and shows the coupon
     * string.
     */
    private void refreshShareCoupon() {
        ApiCallback<ApiResponse> callback = new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int statusCode, ApiResponse response) {
                if(isFinishing()){
                    return;
                }
                // A null response leaves both views as the layout defines them.
                if(response == null) {
                    return;
                }
                // The count arrives as a string. Integer.parseInt throws NumberFormatException
                // when it is missing or not a number.
                int count = Integer.parseInt(response.getString("count"));
                if(count > 0) {
                    if(shareHintView != null) {
                        shareHintView.setVisibility(View.GONE);
                    }
                    if(couponView != null) {
                        couponView.setVisibility(View.VISIBLE);
                        couponView.setText(getResources().getString(R.string.question_coupon_for_sharing));
                    }
                }else{
                    if(shareHintView != null) {
                        shareHintView.setVisibility(View.VISIBLE);
                    }
                    if(couponView != null) {
                        couponView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onException(ApiException e) {
                if(isFinishing()){
                    return;
                }
                // An error is treated the same as a zero count.
                if(shareHintView != null) {
                    shareHintView.setVisibility(View.VISIBLE);
                }
                if(couponView != null) {
                    couponView.setVisibility(View.GONE);
                }
            }
        };
        ApiClient.getShareCoupon(callback);
    }

    private void bindReadingToView(TarotCard tarotCard, View view) {
        TalorTextView buyDetail = view.findViewById(R.id.yi);
        TalorTextView notBuyDetail = view.findViewById(R.id.ji);
        TextView name = view.findViewById(R.id.name1);
        TextView name2 = view.findViewById(R.id.name2);

        ImageView img = view.findViewById(R.id.img);
        // Lets generateAndShare read this image back from its drawing cache when it builds the
        // share picture.
        img.setDrawingCacheEnabled(true);
        // Glide is given the application context, so this load is not tied to the activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(tarotCard.getImageUrl()).dontAnimate().into(img);

        TextView positionStr = view.findViewById(R.id.positionStr);
        positionStr.setText(TextFormatter.format(tarotCard.getPosition()));

        name2.setText(TextFormatter.format(tarotCard.getName()));
        // The top name line shows the card name and position joined by a slash, while positionStr
        // and name2 show them separately.
        name.setText(TextFormatter.format(tarotCard.getName() + "/" + tarotCard.getPosition()));


        TextView lunarDate = view.findViewById(R.id.lunarDate);
        lunarDate.setText(tarotCard.getLunarDate());

        TextView mingyunzhilun = view.findViewById(R.id.mingyunzhilun);
        mingyunzhilun.setText(TextFormatter.format(tarotCard.getMingyunzhilun()));

        TextView month = view.findViewById(R.id.solarMonth);
        month.setText(tarotCard.getSolarMonth());

        TextView year = view.findViewById(R.id.year);
        year.setText(tarotCard.getYear());

        TextView day = view.findViewById(R.id.day);
        day.setText(tarotCard.getDay());
        TarotAnyuLayout anyuLayout = view.findViewById(R.id.anyuLayout);
        anyuLayout.setContent(tarotCard.getAnyu());

        buyDetail.setContent(tarotCard.getYi());
        notBuyDetail.setContent(tarotCard.getJi());


        View erweimaLayout = view.findViewById(R.id.rl_erweima);
        // The QR area stays hidden on screen. The QR view inside it is only filled during sharing.
        erweimaLayout.setVisibility(View.GONE);

        View actionLayout = view.findViewById(com.netease.nim.uikit.R.id.actionLayout);
        actionLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.jieLayout).setOnClickListener(v -> onJieqianClicked(v));
        // The listener is attached, but the same layout is set to GONE just below, so it cannot be
        // tapped while hidden.
        view.findViewById(R.id.shareLayout).setOnClickListener(v -> onShareLayoutClicked(v));

        View shareLayout = view.findViewById(R.id.shareLayout);
        shareLayout.setVisibility(View.GONE);
    }

    private void onJieqianClicked(View v) {
        // The counter goes up before the login check, so taps by logged-out users are counted too.
        DensityUtils.increaseCount(this, "jieqian_count");
        if(!this.isLoggedIn()){
            goToLogin();
            return;
        }
        goToMainFrame();
    }

    private void onShareLayoutClicked(View v) {
        shareTarot();
    }

    private void goToMainFrame(){
        Intent intent = new Intent();
        intent.setClass(this, MainFrameActivity.class);
        // SINGLE_TOP reuses MainFrameActivity if it is already on top of the stack. The "position"
        // extra of 1 goes with the intent either way.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("position",1);
        startActivity(intent);
        // RESULT_OK is set before promptSubscribeReminder, which finishes this activity either at
        // once or after the dialog.
        setResult(RESULT_OK);
        promptSubscribeReminder();
    }

    private void promptSubscribeReminder() {
        // If the user has already subscribed, the dialog is skipped and the activity closes
        // immediately.
        if(PrefUtils.isDailySignSubscribed(this)){
            finish();
            return;
        }
        DialogUtils2.showConfirmDialog(this, "提示", "是否订阅日签提醒？", "订阅", dialog -> onSubscribeConfirmed(dialog), "算了", dialog -> onSubscribeCancelled(dialog));
    }

    private void onSubscribeConfirmed(int which) {
        // Saves the subscription choice so later closes go straight to finish.
        PrefUtils.setDailySignSubscribed(this, true);
        finish();
    }

    private void onSubscribeCancelled(int which) {
        finish();
    }

    private void goToLogin(){
        // This activity stays open under GuideActivity after the login screen is started.
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class);
        startActivity(intent);
    }
}
