/*
 * Guides the user through linking a Weixin account and then following a Weixin public account.
 * refreshBindState shows either the bind entry or the follow link and create-group button,
 * depending on whether the current user has a Weixin binding. Binding runs as a chain:
 * startWeixinAuth sends an authorization request, wxReceiver receives a code, requestAccessToken
 * exchanges it, and bindAccount stores the binding and then calls checkFollowStatus. Following
 * runs a three-second countdown that copies a search term and launches Weixin. On return, onResume
 * checks the follow status, and the screen finishes once the server reports a subscription.
 */
package com.evlarix.Interlocution;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.entity.ThirdBinding;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import util.WxApiHelper;
import com.evlarix.Interlocution.activity.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthgroupWeixinActivity extends BaseActivity implements View.OnClickListener {

    private TextView guideText;
    private TextView concernText;
    private LinearLayout boundLayout;
    private LinearLayout createGroupLayout;
    private Button createGroupButton;

    private Dialog waitDialog;
    private ImageView loadingImage;
    private Dialog countdownDialog;
    private TextView titleText;
    private TextView contentText;
    private TextView countdownText;

    /**
     * Seconds left in the follow countdown; showCountdownDialog lowers it once per pass and sets
     * it back to 3 after it reaches zero.
     */
    private int countdown = 3;
    /**
     * Set once Weixin has been launched from the countdown, so that the next onResume asks the
     * server whether the user now follows the account.
     */
    private boolean followCheckPending;

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_birthgroup_weixin);
        setTitle("开启生日群黑科技");

        // wxApi is created and registered with the app id here, before startWeixinAuth can send a
        // request through it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        // From API 33, registerReceiver takes the export flag directly, and older versions go
        // through ContextCompat. Either way wxReceiver listens, not exported, for
        // com.evlarix.weixin until onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(wxReceiver, new IntentFilter("com.evlarix.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, wxReceiver, new IntentFilter("com.evlarix.weixin"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        guideText = (TextView) findViewById(R.id.tv_guide_wx);
        concernText = (TextView) findViewById(R.id.tv_concern_wx);
        boundLayout = (LinearLayout) findViewById(R.id.ll_weixin_bound);
        createGroupLayout = (LinearLayout) findViewById(R.id.ll_create_group);
        createGroupButton = (Button) findViewById(R.id.bt_create_group);

        concernText.setOnClickListener(this);
        boundLayout.setOnClickListener(this);
        createGroupButton.setOnClickListener(this);

        refreshBindState();
    }

    public void refreshBindState() {
        // A null result means there is no current user or no Weixin binding; that state shows only
        // the bind entry, while a binding shows the follow link and create-group button instead.
        ThirdBinding weixinBinding = findBoundAccount(ThirdBinding.TYPE_WEIXIN);
        if (weixinBinding == null) {
            DensityUtils.recordEvent(this, "birthgroup_bang", "view");
            guideText.setText(Html.fromHtml("绑定微信<br/>即可创建生日群<br/>获取微信群好友生日"));
            concernText.setVisibility(View.GONE);
            boundLayout.setVisibility(View.VISIBLE);
            createGroupLayout.setVisibility(View.GONE);
        } else {
            DensityUtils.recordEvent(this, "birthgroup_guan", "view");
            guideText.setText(Html.fromHtml("追踪微信公众号<br/>好友生日快来时会收到微信提醒"));
            concernText.setVisibility(View.VISIBLE);
            boundLayout.setVisibility(View.GONE);
            createGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    public void checkFollowStatus() {
        ApiClient.fetchFollowStatus(new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onException(ApiException err) {
                hideLoading();
            }

            @Override
            public void onComplete(int stateCode, Object resp) {
                handleResponse(stateCode, (ApiResponse) resp);
            }

            public void handleResponse(int stateCode, ApiResponse resp) {
                hideLoading();
                // hideLoading runs before the finishing check, so the loading view is cleared even
                // when the result is then ignored.
                if (isFinishing()) return;
                if (resp == null || !StringUtils.isNotEmpty(resp.getBody())) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(resp.getBody());
                    // optInt reads a missing subscribe field as 0, so only a value of 1 counts as
                    // followed; any other answer leaves the screen open.
                    boolean subscribe = json.optInt("subscribe") == 1;
                    if (subscribe) {
                        showToast("追踪公众号成功");
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_create_group:
                DensityUtils.recordEvent(this, "birthgroup_guan", "creat");
                finish();
                break;
            case R.id.ll_weixin_bound:
                startWeixinAuth();
                break;
            case R.id.tv_concern_wx:
                // The null check stops repeated taps from starting a second countdown chain while
                // a dialog is still showing.
                if (countdownDialog == null) showCountdownDialog();
                break;
            default:
                break;
        }
    }

    private void startWeixinAuth() {
        DensityUtils.recordEvent(this, "birthgroup_bang", "click");
        // The request is sent only when a network is available and Weixin is installed; otherwise
        // a toast explains why and nothing is sent.
        if(!ApiClient.isNetworkAvailable(this)) {
            showToast("没有连接网络");
            return;
        }
        if (!isWeixinInstalled()) {
            showToast("尚未安装微信");
            return;
        }
        // Weixin answers asynchronously: the code comes back through wxReceiver, and onResume
        // dismisses the wait dialog shown below when the user returns.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi.sendReq(req);

        showWaitDialog();
    }

    /**
     * Runs again once per second from its own posted runnable. Trace: the first call builds the
     * dialog and lowers countdown from 3 to 2. A second later the title shows 2 and the method
     * runs again, lowering it to 1, and then to 0 on the next pass. The runnable after that sees
     * 0, copies the search term, dismisses the dialog, resets countdown to 3 and schedules the
     * Weixin launch for one second later.
     */
    public void showCountdownDialog() {
        DensityUtils.recordEvent(this, "birthgroup_guan", "click");
        if (countdownDialog == null) {
            countdownDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View view = getLayoutInflater().inflate(R.layout.dialog_countdown, null);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            countdownText = (TextView) view.findViewById(R.id.tv_countdown);
            countdownText.setVisibility(View.GONE);
            titleText.setText("3秒后跳转到微信");
            contentText.setText(Html.fromHtml("1.上滑到顶部搜索栏<br/>2.粘贴或输入'问问塔罗'<br/>3.搜索公众号即可追踪<br/>"));

            WindowManager.LayoutParams params = countdownDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.FILL_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;
            countdownDialog.getWindow().setAttributes(params);
            countdownDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            countdownDialog.setContentView(view);
            countdownDialog.setCanceledOnTouchOutside(true);
            countdownDialog.show();
        }

        countdown--;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdown == 0) {
                    // Above API 11 the clipboard takes a ClipData; the other branch uses the older
                    // setText call.
                    if(Build.VERSION.SDK_INT > 11) {
                        ClipData clip = ClipData.newPlainText("问问塔罗", "问问塔罗");
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(clip);
                    } else {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText("问问塔罗");
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                // Opens the Weixin main screen by explicit component in a new
                                // task. If it cannot be started, a toast is shown and
                                // followCheckPending stays as it was.
                                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(cmp);
                                startActivity(intent);
                                followCheckPending = true;
                            } catch (Exception e) {
                                showToast("无法打开微信");
                            }
                            // Runs whether or not the launch succeeded.
                            PrefUtils.clearPendingState();
                        }
                    }, 1000);

                    // Clearing the dialog field and the counter lets the next tap on the follow
                    // link start a fresh countdown, since onClick checks countdownDialog for null.
                    countdownDialog.dismiss();
                    countdownDialog = null;
                    countdown = 3;
                    return;
                }
                titleText.setText(countdown + "秒后跳转到微信");
                showCountdownDialog();
            }
        }, 1000);
    }

    /**
     * The dialog and its loading image are built once and reused; each call restarts the spinning
     * animation before showing the dialog.
     */
    public void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View view = getLayoutInflater().inflate(R.layout.dialog_wait, null);
            loadingImage = (ImageView) view.findViewById(R.id.iv_loading);

            WindowManager.LayoutParams params = waitDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.FILL_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;     //阴影的大小
            waitDialog.getWindow().setAttributes(params);
            waitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            waitDialog.setContentView(view);
            waitDialog.setCanceledOnTouchOutside(true);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_wait);
        loadingImage.startAnimation(animation);
        waitDialog.show();
    }

    private final BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The authorization code arrives in the code extra; when the extra is missing, null is
            // passed on to requestAccessToken.
            if (intent == null) return;
            String code = intent.getStringExtra("code");
            requestAccessToken(code);
        }
    };

    public void requestAccessToken(String code) {
        ApiClient.fetchAccessToken(code, new ApiCallback() {
            @Override
            public void onPreExecute() {}
            @Override
            public void onException(ApiException err) {
                showToast("绑定失败，请重试");
            }
            @Override
            public void onComplete(int stateCode, Object resp) {
                handleTokenResponse(stateCode, (ApiResponse) resp);
            }
            // Both access_token and openid must be present; if either is empty, the bind step is
            // skipped without any message.
            public void handleTokenResponse(int stateCode, ApiResponse resp) {
                if (resp == null) return;
                String accessToken = resp.getString("access_token");
                String openId = resp.getString("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId)) return;
                bindAccount(ThirdBinding.TYPE_WEIXIN, openId, accessToken, false);
            }
        });
    }

    /**
     * ignoreConflict is false on the first attempt. When the server answers 409, the user can
     * confirm in a dialog, and the same binding is sent again with it set to true. For other
     * errors the loading view is hidden and nothing else happens.
     */
    public void bindAccount(final int platform, final String openId, final String token, final boolean ignoreConflict) {
        ApiClient.bindThirdAccount(platform, openId, token, ignoreConflict, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showProgress("请稍候...");
            }

            @Override
            public void onComplete(int stateCode, Object resp) {
                handleResponse(stateCode, (ApiResponse) resp);
            }

            // The new binding is added to the in-memory current user and saved through PrefUtils.
            // refreshBindState therefore sees it at once and switches to the follow views before
            // the follow status is checked.
            public void handleResponse(int stateCode, ApiResponse resp) {
                hideLoading();
                Account account = MyApplication.getInstance().getCurrentUser();
                ThirdBinding binding = new ThirdBinding();
                binding.setPlatform(platform);
                binding.setOpenId(openId + "");
                binding.setToken(token);
                account.addBinding(binding);
                PrefUtils.saveAccount(getApplicationContext(), account);

                refreshBindState();
                checkFollowStatus();
            }

            @Override
            public void onException(ApiException err) {
                hideLoading();
                if (err.getCode() == 409) {
                    DialogUtils2.showConfirmDialog(BirthgroupWeixinActivity.this, "", err.getMessage(), "修改", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            bindAccount(platform, openId, token, true);
                        }
                    }, "取消", null);
                }
            }
        });
    }

    /**
     * Returns the first binding whose platform equals type, or null when there is no current user,
     * no bindings or no match.
     */
    public ThirdBinding findBoundAccount(int type) {
        Account account = MyApplication.getInstance().getCurrentUser();
        if (account == null) {
            return null;
        }
        ArrayList<ThirdBinding> bindings = account.getBindings();
        if (bindings == null || bindings.size() == 0) {
            return null;
        }
        ThirdBinding result = null;
        for (ThirdBinding binding : bindings) {
            if (binding.getPlatform() == type) {
                result = binding;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            exitPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The back key goes through exitPage, so the back event is recorded for the current bind state
     * before the screen finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitPage() {
        ThirdBinding weixinBinding = findBoundAccount(ThirdBinding.TYPE_WEIXIN);
        if (weixinBinding == null) {
            DensityUtils.recordEvent(this, "birthgroup_bang", "back");
        } else {
            DensityUtils.recordEvent(this, "birthgroup_guan", "back");
        }
        finish();
    }

    /**
     * The user lands here on returning from Weixin. The wait dialog from the bind flow is closed,
     * and if the countdown dialog still exists or Weixin was launched from it, the flag is cleared
     * and the follow status is checked once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (waitDialog != null && loadingImage != null) {
            waitDialog.dismiss();
            loadingImage.clearAnimation();
        }
        if (countdownDialog != null || followCheckPending) {
            followCheckPending = false;
            checkFollowStatus();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the single registration in onCreate.
        unregisterReceiver(wxReceiver);
        super.onDestroy();
    }

    private boolean isWeixinInstalled() {
        WxApiHelper wxInstallChecker = WxApiHelper.getInstance(this);
        return wxInstallChecker.isInstalled();
    }
}
