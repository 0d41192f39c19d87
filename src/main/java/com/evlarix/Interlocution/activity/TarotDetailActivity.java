/*
 * Screen that shows one daily tarot card and lets the user share it, draw again or subscribe to
 * the daily reminder. onCreate wires the top buttons and calls loadDetail, which binds a card from
 * the intent or fetches one, while loadShareCount toggles the free-tip and coupon labels. Sharing
 * posts an event and requests storage permission, then ShareUtil, ShareListener and
 * ShareImageTarget compose the picture using the fields detail and sharePicPath. The calendar
 * button and a logged-in draw both end in askSubscribe, which finishes the activity at once or
 * after a dialog button.
 */
package com.evlarix.Interlocution.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.TarotCard;
import com.evlarix.Interlocution.api.TarotDetailResp;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.ShareUtil;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.view.TalorTextView;
import com.evlarix.Interlocution.view.TarotAnyuLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;

public class TarotDetailActivity extends BaseActivity {
    /** The starting value the click dispatchers read (0). */
    public static final int DEFAULT_STATE = 0;

    View rootView;
    /**
     * Labels toggled by loadShareCount; they are looked up after setContentView and null-checked
     * in every callback.
     */
    TextView freeTipView;
    TextView shareCouponView;
    /**
     * The bound card, set from the intent or the fetch before bindDetail runs, and read by
     * ShareImageTarget when composing the share picture.
     */
    TarotCard detail;
    /**
     * Path of the composed share picture, written by ShareImageTarget; an empty value leads to the
     * failure toast there.
     */
    String sharePicPath;
    /**
     * The day's card as the sign screen hands it ("detail" as a TarotDetailResp): the fields of the
     * share picture that TarotShareBitmapTarget draws. Null when opened otherwise.
     */
    TarotDetailResp detailResp;

    /**
     * Both dialog answers also finish the activity, and only the confirm answer first stores the
     * subscription flag that short-circuits the next call.
     */
    void askSubscribe() {
        if (AppPrefs.isSubscriptionTarot(this)) {
            finish();
            return;
        }

        DialogUtils.showDualButtonDialog(this, "提示", "是否订阅日签提醒？", "订阅",
                this::onSubscribeConfirm, "算了", this::onSubscribeCancel);
    }

    /**
     * The same ShareUtil instance goes to ShareListener so that the later share calls use it.
     */
    private void shareTarot() {
        ShareUtil shareUtil = new ShareUtil();
        shareUtil.fetchShareData(this, "tarot_sign", new ShareListener(this, shareUtil));
    }

    /**
     * The share-count request is started first and completes on its own, whichever way the card
     * arrives.
     */
    void loadDetail() {
        loadShareCount();
        java.io.Serializable given = getIntent().getSerializableExtra("detail");
        if (given instanceof TarotDetailResp) {
            detailResp = (TarotDetailResp) given;
        }
        // the sign screen's TarotDetailResp is no TarotCard: the card is then loaded as when none is given
        TarotCard detail = given instanceof TarotCard ? (TarotCard) given : null;
        this.detail = detail;
        if (detail != null) {
            bindDetail(detail, rootView);
            return;
        }

        // Runs on the io scheduler and delivers on the main thread, so the callbacks may touch
        // views; showLoading opens the loading dialog, which onApiError or a parsed card closes.
        new ServiceCreator().getService().getTarotDetail()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {

                    @Override
                    public void onApiError(ApiException e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void showLoading() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) return;
                        TarotCard detail = null;
                        try {
                            detail = new com.evlarix.Interlocution.api.parser.TarotCardParser().parse(data.toString());
                        } catch (JSONException e) {
                            // A parse failure is rethrown as an unchecked exception rather than
                            // handled here.
                            throw new RuntimeException(e);
                        }
                        // Only a parsed card replaces the field and gets bound.
                        if (detail != null) {
                            TarotDetailActivity.this.detail = detail;
                            dismissLoadingDialog();
                            bindDetail(detail, rootView);
                        }
                    }
                });
    }

    /**
     * Only a positive count shows the coupon label instead of the free tip; errors and counts of
     * zero or less show the free tip. For example, a count of 2 hides freeTip and shows
     * shareCoupon, and 0 does the reverse.
     */
    private void loadShareCount() {
        new ServiceCreator().getService().getShareCount()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        if (isFinishing()) return;
                        if (freeTipView != null) freeTipView.setVisibility(View.VISIBLE);
                        if (shareCouponView != null) shareCouponView.setVisibility(View.GONE);
                    }

                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) return;
                        if (data != null) {
                            int count = data.get("count").getAsInt();
                            if (count > 0) {
                                if (freeTipView != null) freeTipView.setVisibility(View.GONE);
                                if (shareCouponView != null) {
                                    shareCouponView.setVisibility(View.VISIBLE);
                                    shareCouponView.setText("分享得提问券");
                                }
                            } else {
                                if (freeTipView != null) freeTipView.setVisibility(View.VISIBLE);
                                if (shareCouponView != null) shareCouponView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Opens GuideForNew with a login prompt; this activity stays open.
     */
    private void gotoLogin() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, GuideForNew.class);
        startActivity(intent);
    }

    /**
     * Opens MainFrameActivity at position 0, reusing it when it is already on top, marks the
     * result OK, then runs askSubscribe so this activity finishes.
     */
    private void goMainFrame() {
        Intent intent = new Intent();
        intent.setClass(this, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("position", 0);
        startActivity(intent);
        setResult(RESULT_OK);
        askSubscribe();
    }

    private void checkStoragePermissionAndShare() {
        // The event is posted before any permission check, so it fires even when the permission is
        // then refused.
        LiveEventBusHelper.postString("start_tarot_share", "start_tarot_share");

        String permission;
        // READ_MEDIA_IMAGES is requested from TIRAMISU upward and WRITE_EXTERNAL_STORAGE below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        // The explanatory top toast appears only when the permission is not yet held; the request
        // is made either way and its outcome arrives through the callback.
        if (!XXPermissions.isGranted(this, permission)) {
            DeepLinkUtils.showTopToast("存储权限使用说明：用于分享图片");
        }

        XXPermissions.with(this)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Sharing starts only when all requested permissions were granted;
                        // otherwise a toast is shown.
                        if (all) {
                            shareTarot();
                        } else {
                            Toast.makeText(TarotDetailActivity.this, "没有存储权限，无法分享", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean neverAsk) {
                        OnPermissionCallback.super.onDenied(permissions, neverAsk);
                        // When the system will no longer ask, the user is sent to the permission
                        // settings through XXPermissions; otherwise only a failure toast appears.
                        if (neverAsk) {
                            Toast.makeText(TarotDetailActivity.this, "请手动授予存储权限", Toast.LENGTH_SHORT).show();
                            XXPermissions.startPermissionActivity(TarotDetailActivity.this, permissions);
                        } else {
                            Toast.makeText(TarotDetailActivity.this, "存储权限授予失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void onSubscribeConfirm(int which) {
        AppPrefs.setSubscriptionTarot(this, true);
        finish();
    }

    private void onSubscribeCancel(int which) {
        finish();
    }

    private void onTopShareClick(View view) {
        checkStoragePermissionAndShare();
    }

    private void onSubscribeClick(View view) {
        askSubscribe();
    }

    /**
     * A logged-out user is sent to login and this activity stays, while a logged-in user goes to
     * the main frame and into askSubscribe.
     */
    private void onDrawClick(View view) {
        DeepLinkUtils.logUmengEvent(this, "jieqian_count");
        if (!isLoggedIn()) {
            gotoLogin();
        } else {
            goMainFrame();
        }
    }

    private void onBottomShareClick(View view) {
        checkStoragePermissionAndShare();
    }

    /**
     * Fills every card field into rootView, and only then wires the draw and bottom share buttons,
     * so they respond only after a card is bound.
     */
    private void bindDetail(TarotCard detail, View rootView) {
        TalorTextView dayluckContent = rootView.findViewById(R.id.dayluck_tv);
        TalorTextView daytipsContent = rootView.findViewById(R.id.daytips_tv);
        TextView nameTitle = rootView.findViewById(R.id.nametitle_tv);
        TextView name = rootView.findViewById(R.id.name_tv);
        ImageView cardImage = rootView.findViewById(R.id.image_iv);

        // ShareImageTarget copies this view's drawing cache into the share picture, so the cache
        // must be enabled here.
        cardImage.setDrawingCacheEnabled(true);
        // The application context ties this request to the app rather than to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(detail.getImage()).into(cardImage);

        ((TextView) rootView.findViewById(R.id.number_tv)).setText(detail.getNumber());
        name.setText(detail.getName());
        nameTitle.setText(detail.getName() + "/" + detail.getNumber());
        ((TextView) rootView.findViewById(R.id.create_time_tv)).setText(detail.getCreateTime());
        ((TextView) rootView.findViewById(R.id.fatetype_tv)).setText(detail.getFateType());
        ((TextView) rootView.findViewById(R.id.hexagramcontent)).setText(detail.getHexagramContent());
        ((TextView) rootView.findViewById(R.id.pushtime_tv)).setText(detail.getPushTime());
        ((TextView) rootView.findViewById(R.id.daytitle_tv)).setText(detail.getDayTitle());

        TarotAnyuLayout anyuTv = rootView.findViewById(R.id.anyu_tv);
        anyuTv.setContent(detail.getAnyu());
        dayluckContent.setContent(detail.getDayLuck());
        daytipsContent.setContent(detail.getDayTips());

        rootView.findViewById(R.id.back_lay).setVisibility(View.GONE);
        rootView.findViewById(R.id.bottom_detail).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.draw_lucky).setOnClickListener(this::onDrawClick);
        rootView.findViewById(R.id.share).setOnClickListener(this::onBottomShareClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor("#32375A").init();

        // Kept in a field because loadDetail, bindDetail and ShareListener all look views up
        // through it.
        rootView = getLayoutInflater().inflate(R.layout.activity_tarot_detail, null);

        rootView.findViewById(R.id.top_share_ll).setOnClickListener(this::onTopShareClick);
        rootView.findViewById(R.id.calendar_btn).setOnClickListener(this::onSubscribeClick);

        setContentView(rootView);

        // The activity's findViewById finds these only after setContentView.
        freeTipView = findViewById(R.id.freeTip);
        shareCouponView = findViewById(R.id.shareCoupon);

        // Called last so that rootView and both label fields exist when its callbacks use them.
        loadDetail();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on request code 1 whose first permission is READ_MEDIA_IMAGES and was granted;
        // any other result does nothing here.
        if (requestCode == 1 && permissions.length > 0
                && permissions[0].equals(Manifest.permission.READ_MEDIA_IMAGES)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareTarot();
        }
    }
}
