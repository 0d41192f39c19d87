/*
 * Shows the outcome of a free question-coupon claim, success or failure, chosen by the "isSuc"
 * intent extra. onCreate reads the extras, and setupListeners then wires the buttons and fills in
 * the result image and text. Closing, through either the close view or the back key, broadcasts
 * "com.free.coupon" before finishing. The ask button opens MainFrameActivity at position 0 without
 * finishing this screen.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;

import org.json.JSONObject;

/**
 * Description : 免费提问结果提示
 */
public class FreeCouponResultActivity extends BaseActivity {

    @BindView(R.id.item_layout)
    RelativeLayout itemLayout;
    @BindView(R.id.ll_top)
    ImageView ivClose;
    @BindView(R.id.iv_result)
    ImageView ivResult;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.btn_ask)
    Button btnAsk;

    private boolean isSuccess;
    /**
     * Defaults to "freecoupon". A non-empty "trace" extra replaces it, and an "r" key in the
     * intent JSON replaces that in turn.
     */
    private String trace = "freecoupon";

    /**
     * Both exit paths pass through here, so the broadcast is sent on every close.
     */
    private void finishWithResult() {
        sendBroadcast(new Intent("com.free.coupon"));
        finish();
    }

    private void setupListeners() {
        ivClose.setOnClickListener(v -> onCloseClick(v));
        btnAsk.setOnClickListener(v -> onAskClick(v));
        if (isSuccess) {
            showSuccessResult();
        } else {
            showFailureResult();
        }
    }

    private void onCloseClick(View v) {
        finishWithResult();
    }

    private void onAskClick(View v) {
        Intent intent = new Intent(this, MainFrameActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a running MainFrameActivity and removes the activities
        // above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    private void showFailureResult() {
        btnAsk.setText("去提问");
        ivResult.setImageResource(R.drawable.fail);
        tvResult.setText(Html.fromHtml("<big><b>今日限量提问券已被抢光</b></big><br/>明天早点来哦~"));
    }

    private void showSuccessResult() {
        btnAsk.setText("去提问");
        ivResult.setImageResource(R.drawable.success);
        tvResult.setText(Html.fromHtml("<font color='#FFDD17'>恭喜获得一张提问券，24小时内有效。<br/></font><br/>赶紧去使用吧"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.color_333333)
                .init();
        setContentView(R.layout.activity_free_coupon_result);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            String t = getIntent().getStringExtra("trace");
            if (!TextUtils.isEmpty(t)) {
                trace = t;
            }
        }
        if (getIntent() != null) {
            // A missing extra counts as failure, since the default is false.
            isSuccess = getIntent().getBooleanExtra("isSuc", false);
        }
        JSONObject obj = getIntentJson();
        if (obj != null) {
            if (obj.has("r")) {
                trace = obj.optString("r");
            }
        }

        setupListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the default handling does not also run. All
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
