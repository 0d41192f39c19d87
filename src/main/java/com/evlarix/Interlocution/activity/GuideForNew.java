/*
 * Runs the first-launch guide screen. Here the user must tick an agreement box before logging in
 * with WeChat, logging in by phone, or entering the app without an account. Phone login is one-tap
 * when a pre-fetched token is valid; otherwise it opens a separate login screen. The boolean
 * agreed is the shared gate: toggleAgreement flips it and restyles the buttons, and every login or
 * enter path checks it first, showing a toast when it is unset. onCreate binds views, builds the
 * clickable agreement text, starts an endless fade loop over three pager pages and registers a
 * listener that closes the screen. A wait dialog shown during WeChat authorization is dismissed in
 * onResume when the activity comes back.
 */
package com.evlarix.Interlocution.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import kotlin.Unit;

import click.ClickHelper;

import com.geetest.onelogin.OneLoginHelper;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import com.evlarix.Interlocution.login.LoginCallback;
import com.evlarix.Interlocution.login.OneKeyLoginHelper;

import stats.PushStatsHelper;

import util.AccountHelper;
import util.AppUtils;
import util.ChatActions;
import util.ThemeHelper;
import util.WxApiHelper;

public class GuideForNew extends BaseActivity {
    private CustomViewPager viewPager;
    /**
     * Counts completed fade-out cycles; only its remainder modulo 3 picks the page, so it is never
     * reset.
     */
    private int pageIndex;
    private TextView loginButton;
    private LinearLayout wxLoginLayout;
    private TextView agreementText;
    private TextView wxLoginText;
    private ImageView wxCheckIcon;
    private LinearLayout phoneLoginLayout;
    private ImageView phoneCheckIcon;
    private ImageView loadingImage;
    private ImageView agreementCheckIcon;
    /**
     * Created lazily by showWaitDialog and then reused; loadingImage is set at the same time, so
     * both stay null until the first WeChat login attempt.
     */
    private Dialog loadingDialog;
    /**
     * Starts false on every creation, so the user must tick the box each time this screen is
     * built.
     */
    private boolean agreed = false;

    /**
     * Opens the in-app browser with a style index choosing the page to show; the agreement link
     * passes 0 and the privacy link passes 5.
     */
    private void openWebBrowser(int index) {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("style", index);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        startActivity(intent);
    }

    private boolean isWeixinInstalled() {
        return WxApiHelper.getInstance(this).isInstalled();
    }

    /**
     * Ticking applies the active look (filled green WeChat button, checked icons, white texts);
     * unticking falls back to updateAgreementState, which also supplies the initial look.
     */
    private void toggleAgreement(View ignored) {
        agreed = !agreed;
        if (agreed) {
            agreementCheckIcon.setImageResource(R.drawable.check_detail);
            wxLoginLayout.setBackgroundResource(R.drawable.shape_round_green);
            wxCheckIcon.setImageResource(R.drawable.icon_guide_wx_check);
            wxLoginText.setTextColor(getResources().getColor(R.color.white));
            phoneLoginLayout.setBackgroundResource(R.drawable.shape_cirborder_green);
            phoneCheckIcon.setImageResource(R.drawable.icon_guide_phone_check);
            loginButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            updateAgreementState();
        }
    }

    private void onWeixinLoginClick(View ignored) {
        // The tap is counted before the agreement check, so analytics include taps that the toast
        // then blocks.
        recordLoginEvent("weixin");
        MobclickAgent.onEvent(this, "weixin_quicklogin");
        if (!agreed) {
            showToast("请先同意用户协议");
        } else {
            loginWithWeixin();
        }
    }

    /**
     * Logs the tap and hands off to enterMainActivity, which enforces the agreement check itself.
     */
    private void onEnterClick(View ignored) {
        recordLoginEvent("go");
        MobclickAgent.onEvent(this, "First_login_2");
        enterMainActivity();
    }

    private void onPhoneLoginClick(View ignored) {
        if (!agreed) {
            showToast("请先同意用户协议");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, NewLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("fromStart", true);
        intent.putExtra("fromLogin", true);
        // Started for a result with request code 1 instead of finishing this screen, so the guide
        // stays beneath the login screen.
        startActivityForResult(intent, 1);
    }

    private void initAgreementText() {
        String agreement = "用户协议";
        String privacy = "隐私政策";
        // The prefix is seven characters plus a space, so the agreement title starts at offset 8;
        // both setSpan calls below depend on this exact text.
        String text = "我已阅读并同意 " + agreement + " 和 " + privacy;

        SpannableString spannableString = new SpannableString(text);

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                GuideForNew.this.openWebBrowser(0);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(ContextCompat.getColor(GuideForNew.this, R.color.white));
                paint.setUnderlineText(true);
            }
        };

        // The agreement link covers offsets 8 to 12 (8 plus four characters), end exclusive.
        spannableString.setSpan(agreementSpan, 8, 8 + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                GuideForNew.this.openWebBrowser(5);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(ContextCompat.getColor(GuideForNew.this, R.color.white));
                paint.setUnderlineText(true);
            }
        };

        // The separator " 和 " is three characters, so the privacy link spans 8 + 4 + 3 = 15 up to
        // 15 + 4 = 19, the end of the text.
        spannableString.setSpan(privacySpan, 8 + agreement.length() + 3, 8 + agreement.length() + 3 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannableString);
        // A fully transparent highlight hides the colour flash when a link is tapped.
        agreementText.setHighlightColor(Color.parseColor("#00FFFFFF"));
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links would draw
        // but not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setLongClickable(false);
    }

    /**
     * Applies the unticked look: grey tinted check, white WeChat button with its unchecked icon,
     * and half-transparent texts. It touches wxLoginLayout, so it can only run after that view is
     * found in onCreate.
     */
    private void updateAgreementState() {
        agreementCheckIcon.setImageBitmap(ThemeHelper.tintDrawable(this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
        wxLoginLayout.setBackgroundResource(R.drawable.shape_round_white);
        wxCheckIcon.setImageResource(R.drawable.icon_guide_wx_uncheck);
        wxLoginText.setTextColor(getResources().getColor(R.color.white_al_50));
        phoneLoginLayout.setBackgroundResource(R.drawable.shape_cirborder_green);
        phoneCheckIcon.setImageResource(R.drawable.icon_guide_phone_uncheck);
        loginButton.setTextColor(getResources().getColor(R.color.white_al_50));
    }

    /**
     * The label and action are chosen once, at creation: one-tap login when the one-login SDK
     * reports a valid pre-fetched token, otherwise the separate phone login screen.
     */
    private void initLoginButton() {
        if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
            loginButton.setText("本手机号一键登录");
            loginButton.setOnClickListener(v -> onOneLoginClick(v));
        } else {
            loginButton.setText("使用手机号登录");
            loginButton.setOnClickListener(v -> onPhoneLoginClick(v));
        }
    }

    /**
     * Marks the guide as shown, then asks WeChat for authorization with the user-info scope and
     * state "start"; the wait dialog stays up until onResume dismisses it.
     */
    private void loginWithWeixin() {
        if (!isWeixinInstalled()) {
            showToast("尚未安装微信");
        } else {
            AccountHelper.markGuideShown(getApplicationContext());
            MobclickAgent.onEvent(this, "weixin_auth");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "start";
            wxApi.sendReq(req);
            showWaitDialog();
            MobclickAgent.onEvent(this, "weixin_login");
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void recordLoginEvent(String action) {
        AppUtils.recordEvent(this, "First_Login", action);
    }

    /**
     * Opens the main screen with the app's transition animations and finishes this one, so back
     * does not return to the guide.
     */
    public void enterMainActivity() {
        if (!agreed) {
            showToast("请先同意用户协议");
        } else {
            AccountHelper.markGuideShown(getApplicationContext());
            Intent intent = new Intent();
            intent.setClass(this, NewMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            overridePendingTransition(AppUtils.getEnterAnim(getApplicationContext()), AppUtils.getExitAnim(getApplicationContext()));
            finish();
        }
    }

    private void onOneLoginClick(View ignored) {
        if (!agreed) {
            showToast("请先同意用户协议");
        } else {
            // loginHelper is created in onCreate before any click listener can fire.
            loginHelper.startLogin();
        }
    }
    private OneKeyLoginHelper loginHelper;

    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.purple_dark)
                .init();
        setContentView(R.layout.new_layout);
        recordLoginEvent("view");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registration happens here, before loginWithWeixin can send any request through wxApi.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        RelativeLayout buttonLayout = findViewById(R.id.buttonLayout);
        agreementText = findViewById(R.id.tv_agreement);
        agreementCheckIcon = findViewById(R.id.iv_agreement);
        viewPager = findViewById(R.id.pager);
        loginButton = findViewById(R.id.tv_login);
        wxCheckIcon = findViewById(R.id.ivWXLog);
        wxLoginText = findViewById(R.id.tvWXLog);
        phoneCheckIcon = findViewById(R.id.ivPhoneLog);
        phoneLoginLayout = findViewById(R.id.ll_tvlog);
        // Built before initLoginButton so the one-tap listener always finds a helper.
        loginHelper = new OneKeyLoginHelper(this, new LoginCallback() {
        });
        initLoginButton();
        MobclickAgent.onEvent(this, "GuideStart");
        initAgreementText();
        buttonLayout.setVisibility(View.VISIBLE);
        agreementCheckIcon.setImageBitmap(ThemeHelper.tintDrawable(this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
        agreementCheckIcon.setOnClickListener(v -> toggleAgreement(v));
        // wxLoginLayout is only found here, so updateAgreementState, which uses it, cannot be
        // called earlier in this method.
        wxLoginLayout = findViewById(R.id.weixin_login);
        TextView tvEnter = findViewById(R.id.tv_enter);
        tvEnter.setText(Html.fromHtml("<u>先去看看</u>"));
        ClickHelper.setOnClickListener(wxLoginLayout, v -> onWeixinLoginClick(v));
        tvEnter.setOnClickListener(v -> onEnterClick(v));
        startFadeAnimation();
        // Sets the unticked look to match agreed being false.
        updateAgreementState();
        // Finishes this screen whenever the kill_guide action fires; its payload is ignored.
        ChatActions.addListener("com.evlarix.kill_guide", this, ignored -> onKillGuide(ignored));
    }

    private Unit onKillGuide(String ignored) {
        finish();
        return null;
    }

    // Fades the pager out and in endlessly, moving to the next of three pages each cycle
    private void startFadeAnimation() {
        // The out and in fades each last 2000 ms, so one page cycle takes four seconds.
        AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0f);
        outAnimation.setDuration(2000);
        viewPager.setAnimation(outAnimation);
        outAnimation.startNow();
        AlphaAnimation inAnimation = new AlphaAnimation(0f, 1.0f);
        inAnimation.setDuration(2000);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // pageIndex % 3 steps through pages 1, 2, 0, 1 and so on; after the fourth
                // fade-out, for example, pageIndex is 4 and page 1 shows. smoothScroll false swaps
                // the page instantly while the pager is invisible.
                pageIndex++;
                viewPager.setCurrentItem(pageIndex % 3, false);
                viewPager.setAnimation(inAnimation);
                inAnimation.startNow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting the out fade closes the loop, which keeps running for as long as the
                // pager exists.
                viewPager.setAnimation(outAnimation);
                outAnimation.startNow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    // Home and back keys are swallowed on this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        // Keys other than back get default handling; back falls through to the final return true
        // and is consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the push stats helper and the analytics session, matching the calls in onResume.
        PushStatsHelper.onPause(getApplicationContext());
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushStatsHelper.onResume(getApplicationContext());
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
        // Both null checks cover resumes before any WeChat login attempt. When the dialog exists,
        // it is closed and its spinner stopped, for example on return from the WeChat
        // authorization screen.
        if (loadingDialog != null && loadingImage != null) {
            loadingDialog.dismiss();
            loadingImage.clearAnimation();
        }
    }
    /**
     * Builds the dialog only when none exists yet, and shows it each time. It is full screen and dims what is
     * behind it by half.
     */
    public void showWaitDialog() {
        if (loadingDialog == null) {
            // The translucent no-title theme and MATCH_PARENT size make the dialog cover the whole
            // window.
            loadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View customView = getLayoutInflater().inflate(R.layout.dialog_wait, null);
            loadingImage = customView.findViewById(R.id.iv_loading);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_wait);
            loadingImage.startAnimation(animation);
            WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;
            loadingDialog.getWindow().setAttributes(params);
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            loadingDialog.setContentView(customView);
            // Touching outside cancels the dialog, so the user can leave the wait state by hand.
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.show();
        } else if (!loadingDialog.isShowing()) {
            // On reuse the spinner is started again, because onResume cleared its animation when
            // dismissing.
            loadingImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_dialog_wait));
            loadingDialog.show();
        }
    }
}
