/*
 * Shows the invite-reward (福币邀请) screen: a list of invited friends under a header with background,
 * logo, invite totals and coin count, and a footer image. Header images come from a FocInfo passed
 * in the intent or loaded from the API with a retry dialog, and invite totals and the friend list
 * load only for a logged-in user and reload on the login broadcast. Tapping invite needs login and
 * a bound WeChat account. Without a binding, a WeChat auth request goes out, its code comes back
 * through an in-app broadcast, is exchanged for a token, bound to the account and saved, and
 * WeChat profile data then fills the empty profile fields. Sharing fetches share data, downloads
 * the icon into the external files directory and then opens the share dialog.
 */
package com.evlarix.Interlocution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.FocInfo;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.download.ImageDownloadTask;
import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.ShareContent;
import com.evlarix.Interlocution.entity.ThirdBinding;
import com.evlarix.Interlocution.entity.WeixinUserInfo;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.ShareHelper;
import com.evlarix.Interlocution.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 福币邀请详情页
 */
public class LuckyCoinDetailActivity extends BaseFOCActivity {
    /**
     * List that carries the header (headView) and footer image; its adapter is only set once
     * loadInviteStats gets a response.
     */
    @BindView(R.id.friends)
    ListView friends;//邀请好友
    /**
     * Null until it is read from the "focHint" intent extra or loaded by loadFocInfo; renderHeader
     * and openRule read it.
     */
    private FocInfo focHint;//基本信息
    private ShareHelper shareHelper;//分享助手
    private TextView inviteInfoView;//邀请信息描述
    private TextView coinNumView;//赚取的福币数量
    private View headView;//headView视图
    private ImageView inviteBgView;
    private ImageView focLogoView;
    /**
     * Account of the current user, taken in checkWeixinBound or handleWeixinCode; bindAccount and
     * fetchWeixinInfo change it and save it through PrefUtils.
     */
    private Account accountBindings;
    /**
     * Set once when the class is initialised, from the application's external files directory;
     * shareWithIcon downloads share icons into it.
     */
    private static final String shareDir = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null) + "/365shengri/share/";
    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    /**
     * Created in onCreate and used by sendWeixinAuth; it must exist before any WeChat auth request
     * is sent.
     */
    private IWXAPI wxApi;

    /**
     * The header views must be inflated before renderHeader, refreshInvite or any callback touches
     * them. The header and footer are added here, before loadInviteStats sets an adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luckycoindetail_layout);
        ButterKnife.bind(this);

        pageTitle = "福币邀请";
        headView = View.inflate(this, R.layout.head_lkc_detail, null);
        inviteInfoView = headView.findViewById(R.id.inveteInfo);
        coinNumView = headView.findViewById(R.id.coinNum);
        inviteBgView = headView.findViewById(R.id.iv_inviteBg);
        focLogoView = headView.findViewById(R.id.iv_focLogo);
        friends.addHeaderView(headView);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.lucky_coin_bottom);
        friends.addFooterView(imageView);
        // Each login broadcast reruns refreshInvite, so the invite totals load as soon as the user
        // logs in on another screen.
        registerAppReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshInvite();
            }
        }, new IntentFilter("com.evlarix.login"));
        // A FocInfo passed by the caller saves a network request; only when it is missing does
        // loadFocInfo fetch one.
        focHint = (FocInfo) getIntent().getSerializableExtra("focHint");
        if (null == focHint) {
            loadFocInfo();
        } else {
            renderHeader();
        }
        // Runs whether or not the user is logged in: it wires the invite button every time but
        // loads the stats only when logged in.
        refreshInvite();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        // coinReceiver gets the WeChat auth code that sendWeixinAuth asks for.
        registerAppReceiver(coinReceiver, new IntentFilter("com.evlarix.weixin"));
    }

    /**
     * From API 33 the receiver is registered as not exported, so only broadcasts from this app or
     * the system reach it. The login and WeChat-code broadcasts must therefore be sent from within
     * the app. Older versions get the same through ContextCompat, which guards the receiver with
     * the app's own signature permission.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * 加载福币基本信息，失败时提示重试
     */
    private void loadFocInfo() {
        // A null result is ignored, so the header keeps its layout defaults. Any exception opens
        // the retry dialog, which calls this method again, so failures repeat the request until it
        // succeeds or the user exits.
        ApiClient.getFocInfo(new ApiCallback<FocInfo>() {
            @Override
            public void onComplete(int code, FocInfo result) {
                // Stops a late response from touching the views of an activity that is closing.
                if (isFinishing() || result == null) return;
                focHint = result;
                renderHeader();
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onException(ApiException e) {
                showRetryDialog();
            }
        });
    }

    /**
     * "重试" goes back into loadFocInfo and "退出" closes the screen, so there is no way to stay on
     * the page without header data except by retrying.
     */
    private void showRetryDialog() {
        DialogUtils2.showDialog(this, "提示", "网络连接失败，请重试", "重试", new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int which) {
                loadFocInfo();
            }
        }, "退出", new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        });
    }

    /**
     * 设置头部内容
     */
    private void renderHeader() {
        // The rule click listener is only attached once focHint exists, so openRule is only
        // reached from the header when focHint is set.
        if (null == focHint) return;
        //头部视图
        Glide.with(this).load(focHint.getBgUrl()).placeholder(R.drawable.coin_detail_bg).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(inviteBgView);
        Glide.with(this).load(focHint.getLogoUrl()).placeholder(R.drawable.coin).dontAnimate().into(focLogoView);
        headView.findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRule();
            }
        });
    }

    /**
     * 获得刷新信息
     */
    private void refreshInvite() {
        // Called from onCreate and on each login broadcast; setting the listener again replaces
        // the previous one rather than adding a second.
        if (isLoggedIn())
            loadInviteStats();
        headView.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns false the share flow stops here.
                if (!checkLogin()) return;
                share();
            }
        });
    }

    /**
     * Loads the invite totals and friend list. It shows the loading indicator before the request
     * and hides it on completion or exception.
     */
    private void loadInviteStats() {
        ApiClient.getInviteRecords(true, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, ApiResponse result) {
                if (isFinishing()) return;
                hideLoading();
                JSONObject object = result.getJson();
                StringBuilder builder = new StringBuilder();
                // Example: invite_num 3 and invite_coin 30 give "您已成功邀请3位好友<br>并获得30枚福币（FOC）" with
                // both numbers in blue. optInt turns a missing field into 0.
                builder.append("您已成功邀请")
                        .append("<font color=\"#3CACDF\">")
                        .append(object.optInt("invite_num"))
                        .append("</font>")
                        .append("位好友<br>")
                        .append("并获得<font color=\"#3CACDF\">")
                        .append(object.optInt("invite_coin"))
                        .append("</font>")
                        .append("枚福币（FOC）");
                Log.e("detail", "displayLoggedInfo: " + builder.toString());
                inviteInfoView.setText(Html.fromHtml(builder.toString()));
                // invite_coin is read here as a string, so it shows as the server sent it. A
                // missing field gives "x" alone.
                coinNumView.setText(Html.fromHtml("x" + object.optString("invite_coin")));
                // Each load builds a new adapter that replaces the list; a missing "list" field
                // gives a null array, which the adapter treats as empty.
                friends.setAdapter(new CoinDetailAdapter(object.optJSONArray("list")));
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }


    /**
     * 跳转到规则界面
     */
    public void openRule() {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(focHint.getRuleUrl()));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @OnClick(com.netease.nim.uikit.R.id.iv_back)
    public void doFinish() {
        finish();
    }

    /**
     * Adapter over the raw JSONArray of invite records; a null array counts as zero rows.
     */
    class CoinDetailAdapter extends BaseAdapter {
        JSONArray items;

        public CoinDetailAdapter(JSONArray items) {
            this.items = items;
        }

        public int getCount() {
            return items == null ? 0 : items.length();
        }

        public Object getItem(int position) {
            // optJSONObject returns null for an index that is out of range or does not hold an
            // object.
            return items.optJSONObject(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.coindetail_item, null);
            CircleImageView iconView = view.findViewById(com.netease.nim.uikit.R.id.avatar);
            TextView nameView = view.findViewById(R.id.usernick);
            TextView orderView = view.findViewById(R.id.index);
            TextView timeView = view.findViewById(R.id.time);
            TextView statusView = view.findViewById(R.id.status);
            JSONObject item = (JSONObject) getItem(position);
            nameView.setText(item.optString("nickname"));
            timeView.setText(item.optString("rtime"));
            // Status 2 ("已完成") is drawn in dark_light and every other status in grey_main.
            int status = item.optInt("status");
            statusView.setText(statusText(status));
            statusView.setTextColor(getResources().getColor(status == 2 ? R.color.dark_light : R.color.grey_main));
            Glide.with(LuckyCoinDetailActivity.this).load(item.optString("avatar")).into(iconView);
            // Adapter positions leave out the list header, so the first friend shows as 1.
            orderView.setText(String.valueOf(position + 1));
            return view;
        }

        /**
         * 邀请状态说明
         *
         * @param status 邀请状态
         * @return 状态文字
         */
        private String statusText(int status) {
            String statusText = "";
            switch (status) {
                case 1:
                    statusText = "未注册";
                    break;
                //完成
                case 2:
                    statusText = "已完成";
                    break;
                //未实名
                case 3:
                    statusText = "未实名";
                    break;
                //老用户
                case 4:
                    statusText = "老用户";
                    break;
                //无效
                case 5:
                    statusText = "已失效";
                    break;
                //默认
                default:
            }
            return statusText;
        }
    }

    /**
     * 微信授权情况检查
     * 确保有授权才能赚取福币
     *
     * @return true：授权成功
     */
    private boolean checkWeixinBound() {
        accountBindings = MyApplication.getInstance().getmCurrentUser();
        ArrayList<ThirdBinding> bindings = accountBindings.getBindings();
        ThirdBinding binding = findBindByType(ThirdBinding.TYPE_WEIXIN, bindings);
        if (binding == null || TextUtils.isEmpty(binding.getToken())) {//微信未绑定
            DialogUtils2.showConfirmDialog(this, "提示", "请先绑定微信再使用", "确定", new DialogUtils.DialogClickListener() {//弹出提示框
                @Override
                public void onClick(int which) {
                    sendWeixinAuth();//发送授权请求
                }
            }, "取消", null);
            return false;
        }
        return true;
    }

    /**
     * Returns the first binding of the given type, or null for a null or empty list or when none
     * matches.
     */
    public ThirdBinding findBindByType(int type, ArrayList<ThirdBinding> bindings) {
        if (bindings == null || bindings.size() == 0) return null;
        for (ThirdBinding b : bindings) {
            if (b.getType() == type) return b;
        }
        return null;
    }


    /**
     * Asks WeChat for an auth code with the snsapi_userinfo scope, and the state "bond" is sent
     * with the request.
     */
    private void sendWeixinAuth() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        // The resulting code is expected back through the com.evlarix.weixin broadcast, which
        // coinReceiver hands to handleWeixinCode.
        wxApi.sendReq(req);
    }

    /**
     * 用微信授权码换取access_token和openid
     */
    public void handleWeixinCode(String code) {
        if (null == accountBindings) {
            accountBindings = MyApplication.getInstance().getmCurrentUser();
        }
        ApiClient.getWeixinToken(code, new ApiCallback<ApiResponse>() {
            @Override
            public void onComplete(int code, ApiResponse result) {
                if (result == null) return;
                String token = result.getString("access_token");
                String openid = result.getString("openid");
                // A response without both access_token and openid ends the flow silently;
                // exceptions are ignored as well.
                if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openid)) return;
                // The first bind attempt passes isPrior false. A 409 conflict in bindAccount
                // offers a second try with true.
                bindAccount(ThirdBinding.TYPE_WEIXIN, openid, token, false);
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException e) {
            }
        });
    }


    /**
     * 绑定第三方帐号
     *
     * @param type    第三方帐号的类型
     * @param openId  第三方用户名
     * @param token   验证的密钥
     * @param isPrior 是否优先原则
     */
    public void bindAccount(final int type, final String openId, final String token, boolean isPrior) {
        // On success a local ThirdBinding is added to accountBindings and the account is saved, so
        // checkWeixinBound passes next time. For WeChat it then fetches the user info.
        ApiClient.bindThirdAccount(type, openId, token, isPrior, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                showLoading("请稍候...");
            }

            @Override
            public void onComplete(int code, ApiResponse result) {
                hideLoading();
                ThirdBinding binding = new ThirdBinding();
                binding.setType(type);
                // String concatenation turns a null openId into the text "null" rather than
                // storing null.
                binding.setOpenId("" + openId);
                binding.setToken(token);
                accountBindings.addBinding(binding);
                PrefUtils.saveAccount(LuckyCoinDetailActivity.this, accountBindings);
                if (type == ThirdBinding.TYPE_WEIXIN) {
                    fetchWeixinInfo(token, openId);
                }
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                // Only a 409 conflict gets a dialog: "修改" calls this method again with isPrior
                // true. Any other error only hides the loading indicator.
                if (e.getCode() == 409) {
                    DialogUtils2.showDialog(LuckyCoinDetailActivity.this, "", e.getMessage(), "修改", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            bindAccount(type, openId, token, true);
                        }
                    }, "取消", null);
                }
            }
        });
    }

    /**
     * Fills only the profile fields that are empty: the photo when the avatar is empty and the
     * name when it is empty. It then stores the unionId on the saved WeChat binding and saves the
     * account again.
     */
    private void fetchWeixinInfo(String accessToken, String openId) {
        ApiClient.getWeixinUserInfo(accessToken, openId, new ApiCallback<WeixinUserInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int code, WeixinUserInfo result) {
                Person person = MyApplication.getInstance().getUserProfile();
                if (StringUtils.isEmpty(person.getAvatar())) {
                    person.setPhoto(result.getHeadImgUrl());
                }
                if (StringUtils.isEmpty(person.getName())) {
                    person.setName(result.getNickname());
                }
                ThirdBinding binding = findBindByType(ThirdBinding.TYPE_WEIXIN, accountBindings.getBindings());
                if (binding != null) {
                    binding.setUnionId(result.getUnionId());
                    PrefUtils.saveAccount(LuckyCoinDetailActivity.this, accountBindings);
                }
            }

            @Override
            public void onException(ApiException e) {
                showToast("获取微信信息失败");
            }
        });
    }

    /**
     * 福币分享
     */
    public void share() {
        // Without a WeChat binding nothing is requested; checkWeixinBound has already shown its
        // dialog.
        if (!checkWeixinBound()) return;
        ApiClient.getInviteShareInfo(new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, ApiResponse result) {
                if (isFinishing()) return;
                hideLoading();
                shareHelper = new ShareHelper();
                final ShareContent content = new ShareContent();
                // Type "1" marks the share as a friend invitation.
                content.setType("1");//分享类型为邀请好友
                JSONObject params = result.getJson().optJSONObject("shareParams");
                content.setUrl(result.getJson().optString("url"));
                if (null != params) {//有分享参数
                    content.setTitle(params.optString("title"));
                    content.setSubtitle(params.optString("subtitle"));
                    String iconUrl = params.optString("icon");
                    content.setIcon(iconUrl);
                    // The share dialog is only reached when shareParams exists and has a non-empty
                    // icon. Otherwise the loading indicator is hidden and nothing more happens.
                    if (!TextUtils.isEmpty(iconUrl)) shareWithIcon(content);
                }
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * The icon is saved as "t" + hashCode of its URL + ".jpg". For example a hash of -12345 gives
     * "t-12345.jpg", so the same URL always maps to the same file name.
     */
    public void shareWithIcon(final ShareContent content) {
        if (!StringUtils.isNotEmpty(content.getIcon())) return;
        new ImageDownloadTask(content.getIcon(), shareDir, "t" + content.getIcon().hashCode() + ".jpg",
                new ImageDownloadTask.DownloadListener2() {
                    @Override
                    public void onSuccess(File file) {
                        // The icon switches to the local path only if the file exists. The dialog
                        // opens either way, which leaves the remote URL in place when the file is
                        // missing.
                        if (file.exists()) content.setIcon(file.getAbsolutePath());
                        //弹出分享的窗口
                        shareHelper.showShareDialog(LuckyCoinDetailActivity.this, "分享到", content, new int[]{1, 0}, new int[0], null);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onStart() {
                    }
                }).execute();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        loadInviteStats();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareHelper exists only after share has received a response; results before that are not
        // forwarded.
        if (shareHelper != null) shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the "code" extra and hands it to handleWeixinCode; a missing extra is passed on as
     * null.
     */
    private final BroadcastReceiver coinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String code = intent.getStringExtra("code");
            handleWeixinCode(code);
        }
    };

}
