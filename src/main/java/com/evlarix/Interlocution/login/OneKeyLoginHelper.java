/*
 * Runs a one-tap phone-number login built on the OneLoginHelper SDK. The constructor starts a
 * background HandlerThread. startLogin builds a theme config chosen by LoginTypeConfig's login
 * type and calls requestToken, and loginListener receives the SDK's result. On status 200, the
 * process id, token and auth code are posted to the worker thread. There submitLogin sends them to
 * the server and parses the account, handleLoginEnd reports to the LoginCallback, and
 * onLoginSuccess opens the session and routes to the next screen. Other results are counted in
 * failCount: the first one shows a toast and later ones open NewLoginActivity. initOneLogin is a
 * separate static step that initialises and registers the SDK.
 */
package com.evlarix.Interlocution.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.NewLoginActivity;
import com.evlarix.Interlocution.activity.NewPerfectUserActivity;
import com.evlarix.Interlocution.api.AccountResult;
import com.evlarix.Interlocution.api.parser.AccountParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.OneLoginBody;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.ActivityStackUtils;
import com.evlarix.Interlocution.utils.LoginManager;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.view.LinkTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginHelper {
    /**
     * The SDK's auth screen, set in onAuthActivityCreate. gotoLoginActivity uses it as the
     * intent's origin and the minor warning is shown on it; handleLoginEnd clears it only when
     * loading is true.
     */
    private Activity authActivity;
    private Activity activity;
    /**
     * Account parsed from the server reply in submitLogin; it stays null until a parse succeeds.
     * handleLoginEnd uses it to choose between reporting success and reporting a cancel.
     */
    private AccountResult userInfo;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bound to the looper of the thread started in the constructor; onResult posts submitLogin
     * here.
     */
    private Handler workHandler;
    private ProgressDialog progressDialog;
    /**
     * Chooses the login button's loading icon in buildThemeConfig: in cases 0 to 2 true gives an
     * empty path and false gives "umcsdk_load_dot_white". It also decides whether handleLoginEnd
     * dismisses progressDialog and drops authActivity.
     */
    private boolean loading = false;
    /**
     * Selects the title text and which views addCustomViews registers: 0 registers three views, 1
     * registers only the title, and any other value registers none.
     */
    private int mode = 0;
    /**
     * typeId and udid go to the server with every submitLogin; 0 and an empty udid are left out of
     * the JSON object built there, but OneLoginBody receives them as they are.
     */
    private int typeId = 0;
    private String udid = "";
    private LoginCallback callback;
    /**
     * Counts failed results across every onResult call on this helper and is never reset here, so
     * after the second failure each later failure takes the fallback path.
     */
    private int failCount = 0;
    /**
     * Each instance starts its own HandlerThread and creates workHandler on that thread's looper;
     * the thread must be started first, because getLooper only returns a looper once the thread is
     * running.
     */
    public OneKeyLoginHelper(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
        HandlerThread workThread = new HandlerThread("oneLogin-demo");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Compares the full display size, which includes system bars, with the area the app can use; a
     * gap in either width or height counts as a navigation bar. Example: real 1080x2340 against
     * usable 1080x2208 gives a height gap of 132, so the result is true.
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // Below API 17 dm keeps its default zero size, so both differences are negative and the
        // method returns false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //包含导航栏的屏幕分辨率
            defaultDisplay.getRealMetrics(dm);
        }
        int realHeight = dm.heightPixels;
        int realWidth = dm.widthPixels;
        //去除导航栏的屏幕分辨率，不减statusBar的height
        DisplayMetrics dm2 = new DisplayMetrics();
        defaultDisplay.getMetrics(dm2);
        int displayHeight = dm2.heightPixels;
        int displayWidth = dm2.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * 获取虚拟导航栏的高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // The height is read from the platform dimen "navigation_bar_height". It is returned only
        // when that resource exists (id > 0) and hasNavigationBar also reports a bar; otherwise
        // the result is 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            if (hasNavigationBar(activity)) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * Static and independent of any instance; it chains SDK init with the app id, enables SDK
     * logging and registers.
     */
    public static void initOneLogin(Context context) {
        OneLoginHelper.with()
                .init(context,
                        "YOUR_ONELOGIN_APP_ID")
                //设置是否开启debug模式
                .setLogEnable(true)
                .register("");
    }

    /**
     * Converts the screen size to dp to size the dialog layouts: with a width of 360 dp, the
     * bottom sheet is 360 wide and the centred dialog is 360 * 4 / 5 = 288 wide. Integer division
     * drops fractions.
     */
    private OneLoginThemeConfig buildThemeConfig() {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int widthDp = DeepLinkUtils.pxToDp(activity, screenWidth);
        int dialogWidth = widthDp * 4 / 5;
        int dialogHeight = DeepLinkUtils.pxToDp(activity, screenHeight) * 3 / 5;
        // The navigation bar height in px, converted to dp on the next line. Only case 0 subtracts
        // it from its vertical offsets, so that layout moves up on devices with a bar: with 48 dp
        // the slogan sits at 322 instead of 370.
        int bottom = getNavigationBarHeight(activity);
        bottom = DeepLinkUtils.pxToDp(activity, bottom);
        OneLoginThemeConfig.Builder configBuilder;
        // The login type picks the layout: 0 is a bottom sheet, 1 a centred dialog, 3 a non-dialog
        // screen, and 2 a themed layout with no dialog call. Any other value gets only a loading
        // icon, a checkbox and a back image, leaving the rest to SDK defaults.
        switch (LoginTypeConfig.getInstance().getLoginType()) {
            case 0:
                //底部弹窗模式
                String logBtnPath = loading ? "" : "umcsdk_load_dot_white";
                configBuilder = new OneLoginThemeConfig.Builder()
                        .setDialogTheme(true, //为true时为弹窗模式
                                widthDp, //弹窗的宽度
                                500,   //弹窗的高度
                                0, //弹窗位于屏幕y轴中心点的偏移量
                                0, //弹窗位于屏幕x轴中心点的偏移量
                                true, //是否为底部弹窗模式
                                true) //底部弹窗模式下是否显示圆角
                        .setLogBtnLoadingView(logBtnPath, 20, 20, 12)
                        .setSloganView(-5723992, 10, 370 - bottom, 0, 0)
                        .setAuthBGImgPath("gt_one_login_bg")
                        .setStatusBar(0, UserInterfaceStyle.UNSPECIFIED, false)
                        .setAuthNavLayout(-13011969, 49, true, false)
                        .setAuthNavTextView("一键登录", -1, 17, false, "服务条款", -16777216, 17)

                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8)

                        //logo布局示例
                        .setLogoImgView("gt_one_login_logo", 71, 71, false, 125 - bottom, 0, 0)

                        //手机号码布局示例
                        .setNumberView(-12762548, 24, 200 - bottom, 0, 0)

                        //切换账号按钮示例
                        .setSwitchView("切换账号", -13011969, 14, false, 249 - bottom, 0, 0)

                        //登录按钮示例
                        .setLogBtnLayout("gt_one_login_btn_normal", 290, 45, 310 - bottom, 0, 0)
                        .setLogBtnTextView("一键登录", -1, 18)

                        //协议复选框示例
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9)

                        //协议文字操作示例
                        .setPrivacyLayout(256, 0, 18, 0, true)
                        .setPrivacyClauseView(-5723992, -13011969, 10)
                        .setPrivacyTextView("登录即同意", "和", "、", "并使用本机号码登录");
                break;
            // Uses the derived dialogWidth and dialogHeight, but its offsets are fixed and are not
            // reduced by the navigation bar height.
            case 1:
                //竖屏弹窗示例
                configBuilder = new OneLoginThemeConfig.Builder()
                        .setDialogTheme(true, //为true时为弹窗模式
                                dialogWidth, //弹窗的宽度
                                dialogHeight,   //弹窗的高度
                                0, //弹窗位于屏幕y轴中心点的偏移量
                                0, //弹窗位于屏幕x轴中心点的偏移量
                                false, //是否为底部弹窗模式
                                true) //底部弹窗模式下是否显示圆角
                        //加载图标示例
                        .setLogBtnLoadingView(loading ? "" : "umcsdk_load_dot_white", 20, 20, 12)


                        //logo布局示例
                        .setLogoImgView("gt_one_login_logo", 71, 71, false, 60, 0, 0)

                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8)

                        //手机号码布局示例
                        .setNumberView(-12762548, 24, 125, 0, 0)

                        //切换账号按钮示例
                        .setSwitchView("切换账号", -13011969, 14, false, 165, 0, 0)

                        //登录按钮示例
                        .setLogBtnLayout("gt_one_login_btn_normal", 268, 45, 220, 0, 0)
                        .setLogBtnTextView("一键登录", -1, 18)

                        .setSloganView(-5723992, 10, 270, 0, 0)
                        //协议复选框示例
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9)

                        //协议文字操作示例
                        .setPrivacyLayout(256, 0, 1, 0, true);
                break;
            // Colours come from app resources through ContextCompat. This is the only type for
            // which startOneLogin also calls addCustomViews, so the title, code-login link and
            // footer views are laid over this layout.
            case 2:
                configBuilder = new OneLoginThemeConfig.Builder()
                        .setStatusBar(Color.parseColor("#342661"), UserInterfaceStyle.UNSPECIFIED, false)
                        .setLogBtnLoadingView(loading ? "" : "umcsdk_load_dot_white", 20, 20, 12)
                        .setAuthBGImgPath("bg_purple_dark")
                        .setLogoImgView("", 0, 0, true, 0, 0, 0)
                        .setSwitchView("", 0, 0, true, 0, 0, 0)
                        .setAuthNavTextView("", ContextCompat.getColor(activity, R.color.transparent), 0, false, "服务条款", ContextCompat.getColor(activity, R.color.colorApplication), 17)
                        .setNumberView(ContextCompat.getColor(activity, R.color.colorApplication), 28, 136, 0, 0)
                        .setSloganView(ContextCompat.getColor(activity, R.color.colorApplication), 12, 186, 0, 0)
                        .setLogBtnLayout("bg_purple_light", "bg_purple_dark_light", 285, 40, 280, 0, 0)
                        .setLogBtnTextView("使用此号码登录", -1, 14)
                        .setPrivacyLayout(272, 340, 0, 0, true)
                        .setPrivacyClauseView(ContextCompat.getColor(activity, R.color.colorPrimary), ContextCompat.getColor(activity, R.color.colorApplication), 12)
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", false, 15, 15, 0, 5)
                        .setPrivacyTextView("登录即同意 ", "和", "、", " 并授权问问使用本机号码登录")
                        .setAuthNavReturnImgView("icon_back_white", 50, 50, false, 10);
                break;
            // Unlike cases 0 to 2, this case uses "juhua" when loading is true and
            // "umcsdk_load_dot_white" otherwise.
            case 3:
                //全屏模式
                configBuilder = new OneLoginThemeConfig.Builder()
                        .setAuthBGImgPath("gt_one_login_bg")
                        .setDialogTheme(false, 300, 500, 0, 0, false, false)
                        .setStatusBar(Color.WHITE, UserInterfaceStyle.UNSPECIFIED, true)

                        .setAuthNavLayout(-13011969, 49, true, false)
                        .setAuthNavTextView("一键登录", -1, 17, false, "服务条款", -16777216, 17)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 24, 24, false, 12)

                        //logo布局示例
                        .setLogoImgView("gt_one_login_logo", 71, 71, false, 55, 0, 0)

                        //手机号码布局示例
                        .setNumberView(-12762548, 24, 84, 0, 0)

                        //切换账号按钮示例
                        .setSwitchView("切换账号", -13011969, 14, false, 128, 0, 0)

                        //登录按钮示例
                        .setLogBtnLayout("gt_one_login_btn_normal", 268, 36, 169, 0, 0)
                        .setLogBtnTextView("一键登录", -1, 15)
                        .setLogBtnLoadingView(loading ? "juhua" : "umcsdk_load_dot_white", 20, 20, 12)
                        .setSloganView(-5723992, 10, 226, 0, 0)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 45, 45, false, 8)


                        //协议复选框示例
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9)

                        //协议文字操作示例
                        .setPrivacyLayout(512, 0, 1, 0, true)
                        .setPrivacyClauseView(-5723992, -13011969, 10)
                        .setPrivacyTextView("登录即同意", "和", "、", "并使用本机号码登录");
                break;
            default:
                configBuilder = new OneLoginThemeConfig.Builder()
                        .setLogBtnLoadingView("loading_icon", 20, 20, 12)
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8);
        }
        return configBuilder.build();
    }

    /**
     * Builds a title, a tappable code-login link and a footer, then registers them with the SDK
     * according to mode. It must run before requestToken so the views are present when the auth
     * screen is built.
     */
    private void addCustomViews() {
        TextView titleView = new TextView(activity);
        // A mode other than 0 or 1 leaves the title with no text.
        switch (mode) {
            case 0:
                titleView.setText("本机号快速登录");
                break;
            case 1:
                titleView.setText("绑定手机号");
                break;
        }
        titleView.setTextColor(ContextCompat.getColor(activity, R.color.colorApplication));
        titleView.setTextSize(20f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);  // 水平居中
        // The margins are converted from dp to pixels, so the spacing scales with screen density.
        params.setMargins(0, DeepLinkUtils.dipToPx(activity, 20f), 0, 0);
        titleView.setLayoutParams(params);
        LinkTextView msgView = new LinkTextView(activity);
        msgView.setTextColor(ContextCompat.getColor(activity, R.color.colorApplication));
        msgView.setTextSize(12f);
        msgView.setBorderWidth(DeepLinkUtils.dipToPx(activity, 1f));
        msgView.setText("使用验证码登录");
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);  // 水平居中
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The link sits 150 dp above the bottom, which keeps it clear of the footer text placed 25
        // dp above the bottom.
        params.setMargins(0, 0, 0, DeepLinkUtils.dipToPx(activity, 150f));
        msgView.setLayoutParams(params);
        TextView footerView = new TextView(activity);
        footerView.setTextColor(ContextCompat.getColor(activity, R.color.colorApplication));
        footerView.setTextSize(10f);
        footerView.setText("根据国家网信办发布的《移动互联网应用程序信息服务管理规定》，自2016年8月1日起，从各应用商店下载app，均需通过手机号进行注册登录。");
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);  // 水平居中
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(DeepLinkUtils.dipToPx(activity, 20f), 0, DeepLinkUtils.dipToPx(activity, 20f), DeepLinkUtils.dipToPx(activity, 25f));
        footerView.setLayoutParams(params);
        //添加顶部弹窗标题文本自定义布局示例
        switch (mode) {
            case 0:
                // Mode 0 registers the title, the link and the footer; only the link gets a custom
                // interface, so taps on it go to gotoLoginActivity.
                OneLoginHelper.with().addOneLoginRegisterViewConfig(
                        "title_tv",
                        new AuthRegisterViewConfig.Builder()
                                .setView(titleView)
                                .setRootViewId(0)
                                .build()
                );
                OneLoginHelper.with().addOneLoginRegisterViewConfig(
                        "msg_tv",
                        new AuthRegisterViewConfig.Builder()
                                .setView(msgView)
                                .setRootViewId(0)
                                .setCustomInterface(this::gotoLoginActivity)
                                .build()
                );
                OneLoginHelper.with().addOneLoginRegisterViewConfig(
                        "feihua_tv",
                        new AuthRegisterViewConfig.Builder()
                                .setView(footerView)
                                .setRootViewId(0)
                                .build()
                );
                break;
            case 1:
                // In mode 1 only the title is added, so the auth screen offers no link to code
                // login.
                OneLoginHelper.with().addOneLoginRegisterViewConfig(
                        "title_tv",
                        new AuthRegisterViewConfig.Builder()
                                .setView(titleView)
                                .setRootViewId(0)
                                .build()
                );
                break;
        }
    }

    /**
     * Closes the SDK screen, then opens NewLoginActivity from the context the SDK passes in.
     * NEW_TASK lets the start work even when that context is not an Activity. The fromStart and
     * fromLogin extras match those set by the fallback paths in onResult.
     */
    private void gotoLoginActivity(Context context) {
        OneLoginHelper.with().dismissAuthActivity();
        Intent intent = new Intent();
        intent.setClass(authActivity, NewLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromStart", true);
        intent.putExtra("fromLogin", true);
        context.startActivity(intent);
    }

    /**
     * Does nothing while userInfo is null. Otherwise LoginManager.login runs, and its onSuccess
     * callback dismisses the auth screen and opens the next screen.
     */
    private void onLoginSuccess() {
        if (userInfo != null) {
            LoginManager.login(activity, userInfo, new LoginManager.LoginCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    // A registration is marked as new for this uid only when the server says the
                    // user just registered and AppPrefs does not report the stored version as
                    // outdated.
                    if (userInfo.isRegister() && !AppPrefs.isVersionOutdated(activity)) {
                        AppPrefs.setNewRegister(userInfo.getUser().getUid(), true);
                    }
                    if (userInfo.isRegister() && !AppPrefs.isVersionOutdated(activity)) {
                        AppPrefs.setNewRegister(userInfo.getUser().getUid(), true);
                    }
                    LoginManager.fetchAppConfig(activity);
                    OneLoginHelper.with().dismissAuthActivity();
                    // Users whose profile has no birthday go to NewPerfectUserActivity. The others
                    // go to MainFrameActivity, the app version is saved and the other activities
                    // and the login stack are cleared.
                    if (!MyApplication.getInstance().getPerson().isSetBirthday()) {
                        Intent intent = new Intent(activity, NewPerfectUserActivity.class);
                        intent.putExtra("fromStart", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        activity.startActivity(intent);
                    } else {
                        AppPrefs.saveAppVersion(activity.getApplicationContext());
                        Intent intent = new Intent();
                        intent.setClass(activity, MainFrameActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        activity.startActivity(intent);
                        // The transition override has to follow startActivity directly to apply to
                        // that launch.
                        activity.overridePendingTransition(DeepLinkUtils.getSlideInAnim(activity.getApplicationContext()), DeepLinkUtils.getSlideOutAnim(activity.getApplicationContext()));
                        ActivityStackUtils.finishOtherActivities(activity);
                        ActivityStackUtils.clearLoginStack(activity);

                    }
                }
            });
        }
    }

    /**
     * Reports to the callback first: success with the account when userInfo is set, otherwise a
     * cancel. It then runs onLoginSuccess, which does nothing without an account, and closes the
     * progress dialog only when loading is true.
     */
    private void handleLoginEnd() {
        if (userInfo != null) {
            callback.onLoginSuccess(userInfo);
        } else {
            callback.onLoginCancel();
        }
        onLoginSuccess();
        if (loading) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            authActivity = null;
        }
    }

    /**
     * SDK callbacks for the auth screen; only onAuthActivityCreate and onResult do any work here.
     */
    private AbstractOneLoginListener loginListener = new AbstractOneLoginListener() {


        @Override
        public void onAuthActivityCreate(Activity activity) {
            authActivity = activity;
            String logTag = "geet:" + activity.getLocalClassName();
        }

        @Override
        public void onAuthWebActivityCreate(Activity activity) {

        }

        @Override
        public void onLoginButtonClick() {

        }

        @Override
        public void onPrivacyClick(String privacyName, String privacyUrl) {

        }

        @Override
        public void onPrivacyCheckBoxClick(boolean isChecked) {

        }

        @Override
        public boolean onRequestOtherVerify() {
            return false;
        }

        @Override
        public void onResult(JSONObject obj) {
            final String message = "取号结果为：" + obj.toString();
            try {
                // getInt and getString throw JSONException when a key is missing, which sends
                // control to the catch below. authcode is read with optString, so a missing value
                // becomes an empty string and submitLogin leaves it out.
                if (obj.getInt("status") == 200) {
                    final String process_id = obj.getString("process_id");
                    final String token = obj.getString("token");
                    final String authCode = obj.optString("authcode");
                    // The submit is posted to the worker thread and not run inline; the network
                    // request itself is then moved to the io scheduler.
                    workHandler.post(() -> {
                        submitLogin(process_id, token, authCode);
                    });

                } else {
                    // Stops the SDK's loading state before any error handling, so the button is
                    // usable again on every failure path.
                    OneLoginHelper.with().stopLoading();
                    String errorCode = obj.getString("errorCode");
                    // These two error codes end the flow through handleLoginEnd without raising
                    // failCount and without a toast.
                    if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                        handleLoginEnd();
                        return;
                    }
                    // Example: failCount goes from 0 to 1, which is below 2, so only a toast is
                    // shown. The next failure makes it 2, and the auth screen is closed and
                    // NewLoginActivity is opened.
                    failCount++;
                    if (failCount < 2) {
                        handleLoginEnd();
                        ToastUtil.showToast(activity, "验证失败:" + errorCode);
                    } else {
                        OneLoginHelper.with().dismissAuthActivity();
                        Intent intent = new Intent();
                        intent.setClass(activity, NewLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra("fromStart", true);
                        intent.putExtra("fromLogin", true);
                        activity.startActivity(intent);
                        ToastUtil.showToast(activity, "验证失败，尝试验证码登录:" + errorCode);
                    }
                }

            } catch (JSONException e) {
                failCount++;
                if (failCount < 2) {
                    handleLoginEnd();
                    OneLoginHelper.with().dismissAuthActivity();
                    ToastUtil.showToast(activity, "验证失败:" + e.getMessage());
                } else {
                    OneLoginHelper.with().dismissAuthActivity();
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("fromStart", true);
                    intent.putExtra("fromLogin", true);
                    activity.startActivity(intent);
                    ToastUtil.showToast(activity, "验证失败，尝试验证码登录:" + e.getMessage());
                }
            }
        }

    };

    /**
     * Custom views are registered only for login type 2 and before requestToken, so they exist
     * when the SDK builds its screen with the theme config.
     */
    private void startOneLogin() {
        if (LoginTypeConfig.getInstance().getLoginType() == 2) {
            addCustomViews();
        }
        OneLoginHelper.with().requestToken(buildThemeConfig(), loginListener);
    }

    /**
     * Runs on the worker thread. Optional fields go into the JSON object only when set: authCode
     * non-empty, typeId non-zero and udid non-empty.
     */
    private void submitLogin(String process_id, String token, String authCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("process_id", process_id);
            json.put("token", token);
            if (!TextUtils.isEmpty(authCode)) {
                json.put("authcode", authCode);
            }
            if (typeId != 0) {
                json.put("typeId", typeId);
            }
            if (!TextUtils.isEmpty(udid)) {
                json.put("udid", udid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtil.showToast(activity, "验证成功，正在登录");
        // Subscribes on the io scheduler and observes on the main thread, so the callbacks below
        // show toasts and start activities from the main thread.
        new ServiceCreator().getService().oneLogin(new OneLoginBody(process_id, token, authCode, typeId, udid)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void onApiError(ApiException e) {
                // An API error stops the loading state and shows a toast. It does not raise
                // failCount, and userInfo keeps whatever value it had before.
                OneLoginHelper.with().stopLoading();
                ToastUtil.showToast(activity, "登录失败:" + e.getErrorMsg());
            }

            @Override
            public void onSuccess(JsonObject result) {
                try {
                    AccountParser parser = new AccountParser();
                    // If parsing throws, the method shows a toast, stops loading and returns, and
                    // handleLoginEnd is not reached.
                    userInfo = parser.parseAccount(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, "登录失败:" + e.getMessage());
                    OneLoginHelper.with().stopLoading();
                    return;
                }
                // A minor account with a non-empty notice gets that warning on the auth screen in
                // place of handleLoginEnd, so no success is reported from here. stopLoading then
                // runs in both branches.
                if (userInfo.getUser().getNonage() == 1 &&
                        !TextUtils.isEmpty(userInfo.getUser().getNonage_notice())) {
                    LoginManager.showMinorWarning(authActivity, userInfo.getUser().getNonage_notice());
                } else {
                    handleLoginEnd();
                }
                OneLoginHelper.with().stopLoading();
            }
        });
    }

    /**
     * Public entry point: each call builds a fresh theme config and requests a new token from the
     * SDK.
     */
    public void startLogin() {
        startOneLogin();
    }
}
