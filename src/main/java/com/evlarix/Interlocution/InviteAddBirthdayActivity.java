/*
 * Gates the invite-friends-to-fill-in-birthday screen behind login and a WeChat binding. After
 * login it asks the server whether WeChat is bound, and either shows InvieteFragment or offers to
 * bind. Binding goes through several steps. A WeChat auth request is sent. The auth code arrives
 * through the "com.evlarix.weixin" broadcast caught by codeReceiver. The code is exchanged for an
 * access token and openid. The binding is uploaded and added to the saved Account. The WeChat
 * profile is then fetched before the fragment is shown. The receiver is registered in onCreate
 * before checkLogin starts the flow, and unregistered in onDestroy.
 */
package com.evlarix.Interlocution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.ThirdBinding;
import com.evlarix.Interlocution.entity.WeixinUserInfo;
import com.evlarix.Interlocution.fragment.InvieteFragment;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.activity.MyApplication;

import java.util.ArrayList;

/**
 *
 * 邀请好友填写生日页面
 *
 *         <code>
 *
 *     业务流程
 *
 *     检测登陆状态
 *         - 登陆
 *            ◇ 检测绑定状态
 *                - 已绑定
 *                  ◆ 显示邀请好友界面
 *                - 未绑定
 *                  ◆ 弹窗提示需要绑定微信
 *                     ▲ 绑定 -> 向微信发起授权请求
 *                     ▲ 取消 -> finish
 *         - 未登陆
 *            ◇ 弹窗提示登录
 *               ▲ 登录 -> 登录界面，返回后检测绑定状态
 *               ▲ 取消 -> finish
 *
 *
 *     绑定微信
 *
 *      向微信发起微信授权请求 -> 微信通过广播回传授权code -> 获取access_token和openid
 *
 *      上传绑定信息 -> 保存账户信息 -> 获取微信用户资料 -> 显示邀请好友界面
 *
 *     </code>
 *
 */
public class InviteAddBirthdayActivity extends BaseFragmentActivity {

    // 微信接口管理器
    IWXAPI wxApi;
    // 登陆请求码
    private final int loginRequestCode      = 0;

    /**
     * Registers the receiver before checkLogin so that a code broadcast later in the flow is
     * caught; RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.invite_addbirth_layout);

        // 监听微信授权事件
        ContextCompat.registerReceiver(this, codeReceiver, new IntentFilter("com.evlarix.weixin"), ContextCompat.RECEIVER_NOT_EXPORTED);

        ButterKnife.bind(this);

        setTitle("邀请好友填写生日");

        checkLogin();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(codeReceiver);
    }


    /**
     * 检测登陆
     */
    private void checkLogin() {

        // A logged-in user goes straight to the server check. Otherwise the login screen's result
        // comes back through onActivityResult under loginRequestCode 0.
        if (isLoggedIn()) {
            fetchBindingStatus();
        } else {
            DialogUtils2.showConfirmDialog(this, "", "需要先登录，是否登录？", "登录", new DialogUtils.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent();
                    intent.setClass(InviteAddBirthdayActivity.this, NewLoginActivity.class);
                    startActivityForResult(intent, loginRequestCode);
                }
            }, "取消", new DialogUtils.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    // Without login nothing can be shown, so cancelling closes the screen.
                    finish();
                }
            });
        }

    }


    /**
     *
     * 检测微信绑定状态
     *
     */
    private void fetchBindingStatus() {

        ApiClient.checkWeixinBinding(new ApiCallback() {

            @Override
            public void onComplete(int requestId, Object args) {
                handleResponse(requestId, (ApiResponse) args);
            }

            @Override
            public void onPreExecute() {
                showLoading();
            }

            // Shared handler reached from onComplete; hides the loading shown in onPreExecute.
            public void handleResponse(int requestId, ApiResponse response) {

                // Skips the dialog and fragment work once the activity is closing.
                if (isFinishing()) { return; }

                hideLoading();

                // A missing response or an empty status counts as an error and ends the screen.
                if (response == null || !StringUtils.isNotEmpty(response.getStatus())) {
                    showToast("未知错误，请重试");
                    finish();
                    return;
                }

                try {

                    int binding = 0;

                    if (response.getData() != null) {
                        // Only a "binding" value of exactly 1 counts as bound; for example 2, 0 or
                        // a missing field all become 0 and lead to the bind dialog.
                        binding = response.getData().optInt("binding") == 1 ? 1 : 0;
                    }

                    if (binding != 0) {
                        // 已绑定
                        // 显示邀请界面
                        showInviteFragment();
                    } else {
                        // 未绑定
                        // 弹窗 -> 绑定微信
                        DialogUtils2.showConfirmDialog(InviteAddBirthdayActivity.this, "", "为了能正常获取好友填写的生日信息需要绑定微信", "绑定", new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                // 绑定微信
                                bindWeixin();
                            }
                        }, "取消", new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                finish();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onException(ApiException e) {
                // Network or server failure: hide the loading indicator, tell the user, and close.
                hideLoading();
                showToast("未知错误，请重试");
                finish();
            }
        });

    }


    /**
     * 绑定微信
     */
    private void bindWeixin() {

        // Builds a userinfo-scope auth request with state "bond". The IWXAPI is created and
        // registered again on each call, and the resulting code is expected back through the
        // broadcast that codeReceiver listens for.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        wxApi.sendReq(req);

    }


    /**
     * 显示邀请好友填写生日 Fragment
     */
    private void showInviteFragment() {

        // Replaces whatever is in the container; the replace call runs as an argument of the
        // VdsAgent hook, and the transaction is committed after it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        InvieteFragment fragment = new InvieteFragment();
        VdsAgent.onFragmentTransactionReplace(transaction, com.netease.nim.uikit.R.id.container, fragment,
                transaction.replace(com.netease.nim.uikit.R.id.container, fragment));
        transaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 登陆返回后重新检测绑定状态
        if (requestCode == loginRequestCode && isLoggedIn()) {
            fetchBindingStatus();
        }

    }


    //region - 微信授权处理

    /**
     *
     * 微信授权回调
     *
     */
    private final BroadcastReceiver codeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The VdsAgent hook receives each broadcast before the code is read.
            VdsAgent.onBroadcastReceiver(this, context, intent);

            if (intent == null) {
                return;
            }

            // The "code" extra is passed on unchecked, even when it is absent.
            String code = intent.getStringExtra("code");

            requestAccessToken(code);

        }
    };
    /**
     * 微信授权码request
     * @param code
     */
    public void requestAccessToken(String code) {

        // Exchanges the auth code for access_token and openid. A null result or either value empty
        // stops silently; otherwise the binding is uploaded with replace false.
        ApiClient.getWeixinAccessToken(code, new ApiCallback() {

            @Override
            public void onPreExecute() {
            }

            public void handleResponse(int arg0, ApiResponse apiresult) {

                if (apiresult == null) { return; }

                String accessToken = apiresult.getValue("access_token");
                String openid = apiresult.getValue("openid");

                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openid)) {
                    return;
                }

                saveFriendBirthday(ThirdBinding.TYPE_WEIXIN, openid, accessToken, false);

            }

            @Override
            public void onException(ApiException e) {
                // Token exchange failure ends the screen.
                showToast("未知错误，请重试");
                finish();
            }

            @Override
            public void onComplete(int requestId, Object args) {
                handleResponse(requestId, (ApiResponse) args);
            }

        });

    }


    /**
     * 绑定好友生日
     * @param type      绑定类型
     * @param openid
     * @param Atoken
     * @param replace
     */
    public void saveFriendBirthday(int type, String openid, String Atoken, boolean replace) {

        // Uploads the third-party binding. When the error code is 409, the dialog shows the
        // server's message, and "修改" calls this method again with replace true. Passing null for
        // cancel just closes the dialog, leaving the screen as it is.
        ApiClient.bindThirdAccount(type, openid, Atoken, replace, new ApiCallback() {

            @Override
            public void onPreExecute() {
                showLoading("请稍候...");
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                if (e.getCode() == 409) {
                    DialogUtils2.showConfirmDialog(InviteAddBirthdayActivity.this, "", e.getMessage(), "修改", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            // 修改绑定
                            saveFriendBirthday(type, openid, Atoken, true);
                        }
                    }, "取消", null);
                } else {
                    showToast("未知错误，请重试");
                    finish();
                }
            }

            @Override
            public void onComplete(int requestId, Object args) {
                handleResponse(requestId, (ApiResponse) args);
            }

            public void handleResponse(int arg0, ApiResponse apiresult) {

                hideLoading();

                // On success the binding is appended to the in-memory Account and the whole
                // account is saved to prefs. Note that openid+"" turns a null openid into the text
                // "null".
                ThirdBinding binding = new ThirdBinding();
                binding.setType(type);
                binding.setOpenId(openid+"");
                binding.setAccessToken(Atoken);
                Account account = MyApplication.getInstance().getAccount();
                account.addBinding(binding);
                // 保存账户信息
                PrefUtils.saveAccount(getApplicationContext(), account);

                // 获取微信用户资料
                if (type == ThirdBinding.TYPE_WEIXIN) {
                    fetchWeixinUserInfo(Atoken, openid);
                }

            }
        });

    }


    /**
     *
     * 获取微信授权用户的账户资料
     * 并且显示邀请好友界面
     *
     * @param Atoken   微信access_token
     * @param openid
     */
    private void fetchWeixinUserInfo(String Atoken, String openid) {

        // Fills the app's nickname and avatar from WeChat only where they are empty, so existing
        // values win. It names the first WeChat binding (via findFriend) with the WeChat binding
        // name and saves the account. It then saves the person and shows the invite fragment.
        ApiClient.getWeixinUserInfo(Atoken, openid, new ApiCallback() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int requestId, Object args) {
                handleUserInfo(requestId, (WeixinUserInfo) args);
            }

            public void handleUserInfo(int requestId, WeixinUserInfo userInfo) {

                Person person = MyApplication.getInstance().getPerson();

                if (StringUtils.isEmpty(person.getNickname())) {
                    person.setNickname(userInfo.getNickname());
                }
                if (StringUtils.isEmpty(person.getAvatar())) {
                    person.setAvatar(userInfo.getAvatar());
                }

                Account account = MyApplication.getInstance().getAccount();
                ThirdBinding binding = findFriend(ThirdBinding.TYPE_WEIXIN, account.getBindings());
                if (binding != null) {
                    binding.setBindingName(userInfo.getBindingName());
                    PrefUtils.saveAccount(InviteAddBirthdayActivity.this, account);
                }

                //保存
                PrefUtils.savePerson(MyApplication.getInstance().getApplicationContext(), person, true);

                // 显示邀请好友
                showInviteFragment();

            }

            @Override
            public void onException(ApiException e) {
                // A failed profile fetch only shows a toast; the invite fragment is not shown.
                showToast("获取微信呢称失败");
            }

        });

    }


    /**
     * Returns the first binding whose type equals kind, or null for a null or empty list or when
     * none matches.
     */
    public ThirdBinding findFriend(int kind, ArrayList<ThirdBinding> binding) {
        if (binding == null || binding.size() == 0) {
            return null;
        }
        for (ThirdBinding tb : binding) {
            if (tb.getType() == kind) {
                return tb;
            }
        }
        return null;
    }

    //endregion - 微信授权处理

}
