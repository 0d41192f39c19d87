/*
 * Runs the blockchain lucky-coin screen: it binds views, attaches click handlers, loads the wallet
 * summary when the user is logged in, and fills the title, sign banner, invite image and action
 * grid from a FocInfo. That FocInfo comes from the "focHint" intent extra or, if that is absent,
 * from the server. Tapping the sign area sends a sign request. On success, the sign state is
 * stored in preferences and sign info is fetched for a full-screen dialog. On a 429 or 430 error,
 * a base64 captcha image is fetched and an input dialog is shown, whose confirm button retries the
 * sign request with the captcha ticket and the typed code.
 */
package com.evlarix.Interlocution;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.FocInfo;
import com.evlarix.Interlocution.entity.FocAction;
import com.evlarix.Interlocution.entity.WalletInfo;
import com.evlarix.Interlocution.utils.DataManager;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;

import java.util.ArrayList;

/**
 * 区块链福币页面
 *
 */
public class LuckyCoinActivity extends BaseFOCActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.signLayout)
    LinearLayout signLayout;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.iv_invite)
    ImageView ivInvite;
    @BindView(R.id.tv_coin)
    TextView tvCoin;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.detailLayout)
    LinearLayout detailLayout;
    @BindView(R.id.iv_signImg)
    ImageView ivSignImg;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.grid_action)
    GridView gridAction;
    @BindView(R.id.tv_signTitle)
    TextView tvSignTitle;
    @BindView(R.id.tv_signSubTitle)
    TextView tvSignSubTitle;

    private final int pageType = 1;

    /**
     * Built lazily on the first successful sign and reused afterwards; the four view fields below
     * are assigned only while it is being built.
     */
    private Dialog signDialog;
    private Button btnConfirm;
    private TextView tvInfo;
    private TextView tvRule;
    private ToggleButton signToggle;
    /**
     * Latest captcha ticket and image data, replaced both by showCaptchaDialog and by tapping the
     * image to refresh; the ticket is sent together with the typed code when signing again.
     */
    private String codeTicket;
    private String codeImageUrl;
    /**
     * Page content shared by showFocInfo and openInvite; set from the intent extra or from the
     * loadFocHint response.
     */
    private FocInfo focInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_coin);
        ButterKnife.bind(this);

        pageName = "区块链福币";

        // Null when the starting intent carries no "focHint" extra, which makes onCreate fetch it
        // from the server below.
        focInfo = (FocInfo) getIntent().getSerializableExtra("focHint");

        // Listeners are bound before any request starts. The wallet load runs whether or not
        // focInfo arrived with the intent.
        bindClickListeners();
        loadCoinInfo();

        if (focInfo == null) {
            loadFocHint();
        } else {
            showFocInfo();
        }

    }

    /**
     * Shows no loading indicator. A null result is ignored, and a network failure opens a
     * retry/exit dialog whose retry calls this method again, so repeated failures keep offering
     * the dialog until the user exits.
     */
    private void loadFocHint() {
        ApiClient.getFocHint(new ApiCallback<FocInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int code, FocInfo result) {
                handleFocInfo(code, result);
            }

            @Override
            public void onException(ApiException exception) {
                showNetworkErrorDialog();
            }

            private void handleFocInfo(int code, FocInfo result) {
                // Skips view updates once the activity is finishing; a null result leaves the page
                // as it is.
                if (isFinishing() || result == null) {
                    return;
                }

                focInfo = result;

                showFocInfo();
            }
        });
    }

    /**
     * The retry button re-requests the FocInfo; the exit button closes this activity.
     */
    private void showNetworkErrorDialog() {
        DialogUtils2.showDialog(this, "提示", "网络连接失败，请重试", "重试",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClick(int StartCode) {
                        loadFocHint();
                    }
                }, "退出",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClick(int EndCode) {
                        finish();
                    }
                });
    }

    /**
     * Fills the header, the sign banner and the invite image from focInfo. Images are shown
     * through Glide with a placeholder until loaded, and the downloaded data is cached on disk.
     */
    private void showFocInfo() {
        if (focInfo == null) {
            return;
        }

        tvTitle.setText(focInfo.getTitle());

        tvSignTitle.setText(focInfo.getSignTitle());
        tvSignSubTitle.setText(focInfo.getSignSubTitle());

        Glide.with(this)
                .load(focInfo.getSignImageUrl())
                .placeholder(R.drawable.bg_lucky_sign)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .into(ivSignImg);

        Glide.with(this)
                .load(focInfo.getInviteImageUrl())
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .into(ivInvite);

        // The grid is hidden when the action list is null or empty; otherwise a new adapter is set
        // on each call.
        if (focInfo.getActions() != null
                && focInfo.getActions().size() > 0) {
            gridAction.setVisibility(View.VISIBLE);
            gridAction.setAdapter(new ActionGridAdapter(focInfo.getActions()));
        } else {
            gridAction.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the given list directly; item ids are simply positions.
     */
    class ActionGridAdapter extends BaseAdapter {
        private ArrayList<FocAction> items = new ArrayList<>();

        ActionGridAdapter(ArrayList<FocAction> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused and only inflated when none is given; the click listener is
            // set again each time, so a recycled row always acts on the action at its current
            // position.
            if (view == null) {
                view = View.inflate(LuckyCoinActivity.this, R.layout.item_foc_action, null);
            }

            ImageView ivActionIcon = view.findViewById(R.id.iv_action);
            TextView tvActionName = view.findViewById(R.id.tv_actionName);

            final FocAction action = items.get(position);

            tvActionName.setText(action.getName());

            Glide.with(LuckyCoinActivity.this)
                    .load(action.getIconUrl())
                    .placeholder(R.drawable.icon_foc_wallet)
                    .dontAnimate()
                    .into(ivActionIcon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An action without a link only shows a notice: its tip if present, otherwise
                    // a default coming-soon text.
                    if (TextUtils.isEmpty(action.getLink())) {
                        showMessage(TextUtils.isEmpty(action.getTip()) ? "即将上线，敬请期待" : action.getTip());
                    } else {
                        try {
                            // The intent carries only a data URI, so which screen opens depends on
                            // what handles that link; any exception from startActivity ends here
                            // with a short notice.
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(action.getLink()));
                            startActivity(intent);
                        } catch (Exception e) {
                            showMessage("无法打开该链接");
                        }
                    }


                }
            });

            return view;
        }

    }

    /**
     * Called from onCreate and refresh. When not logged in, it shows the login button, hides the
     * wallet details and sends no request.
     */
    private void loadCoinInfo() {
        if (!isLoggedIn()) {
            btnLogin.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            return;
        }

        ApiClient.getWalletInfo(new ApiCallback<WalletInfo>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, WalletInfo result) {
                handleCoinInfo(code, result);
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
            }

            private void handleCoinInfo(int code, WalletInfo result) {
                hideLoading();
                // The loading indicator is hidden before this check, so it is cleared even when
                // the activity is finishing or the result is null.
                if (isFinishing() || result == null) {
                    return;
                }

                showCoinInfo(result);
            }
        });
    }

    private void bindClickListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });

        // The first sign attempt sends an empty ticket and code; only the captcha dialog supplies
        // real ones.
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }

                doSign("", "");
            }
        });

        ivInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInvite();
            }
        });

        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallet();
            }
        });

    }

    private void showCoinInfo(WalletInfo result) {
        btnLogin.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);

        // For example, a coin value of 12 is shown as "FOC  12", with two spaces.
        tvCoin.setText("FOC  " + result.getCoin());
        tvBalance.setText("福币余额：" + result.getBalance());

        // A sign status other than 0 or 1 leaves the current sign text unchanged.
        if (result.getSignStatus() == 1) {
            tvSign.setText("已签到");
        } else if (result.getSignStatus() == 0) {
            tvSign.setText("签到");
        }
    }

    private void openWallet() {
        if (!checkLogin()) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, LKCWalletActivity.class);
        startActivity(intent);
    }

    /**
     * Only the first call builds the dialog and fills its text from the result; later calls reuse
     * the existing dialog and just show it again if it is hidden. The toggle writes the signed
     * flag to preferences whenever it changes.
     */
    private void showSignDialog(ApiResponse result) {
        if (signDialog == null) {
            signDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = signDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            signDialog.getWindow().setAttributes(params);
            signDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            signDialog.setContentView(R.layout.dialog_lkc_sign);
            signDialog.setCanceledOnTouchOutside(false);

            tvInfo = (TextView) signDialog.findViewById(R.id.tv_info);
            tvRule = (TextView) signDialog.findViewById(R.id.tv_rule);
            btnConfirm = (Button) signDialog.findViewById(R.id.btn_confirm);
            signToggle = (ToggleButton) signDialog.findViewById(R.id.signToggle);

            // In the regex, \\n matches a literal backslash followed by n, and \n matches a real
            // newline; both become <br/>, so "a\nb" renders as two lines. The second part is then
            // wrapped in bold tags.
            String str1 = result.get("str1").replaceAll("\\\\n|\n", "<br/>");
            String str2 = result.get("str2").replaceAll("\\\\n|\n", "<br/>");
            String str3 = result.get("str3").replaceAll("\\\\n|\n", "<br/>");
            str2 = "<b>" + str2 + "</b>";

            tvInfo.setText(Html.fromHtml(str1 + str2 + str3));
            tvRule.setText(result.get("str4"));

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });

            signToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PrefUtils.setSigned(isChecked);
                }
            });
        }

        // The check avoids calling show on a dialog that is already visible.
        if (!signDialog.isShowing()) {
            signDialog.show();
        }
    }

    /**
     * The ticket and code are empty on the first attempt and come from the captcha dialog on
     * retries, so a fresh 429 or 430 error can bring the captcha dialog back again.
     */
    private void doSign(String ticket, String code) {
        ApiClient.sign(ticket, code, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, ApiResponse result) {
                handleSignResponse(code, result);
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
                showMessage(exception.getMessage());

                // the server asks for a captcha
                if (exception.getCode() == 429 || exception.getCode() == 430) {
                    fetchCaptchaAndShow();
                }
            }

            private void handleSignResponse(int code, ApiResponse result) {
                hideLoading();

                if (isFinishing() || result == null) {
                    return;
                }

                // A status of "0" counts as success: the label and the preference are updated, and
                // then the sign info for the dialog is requested. Any other status shows the
                // server's message.
                if ("0".equals(result.get("status"))) {
                    tvSign.setText("已签到");
                    PrefUtils.setSigned(true);

                    // Failures of this follow-up request are ignored, so the user sees only the
                    // updated label.
                    ApiClient.getSignInfo(new ApiCallback<ApiResponse>() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onComplete(int code, ApiResponse result) {
                            handleSignInfo(code, result);
                        }

                        @Override
                        public void onException(ApiException exception) {
                        }

                        private void handleSignInfo(int code, ApiResponse result) {
                            if (isFinishing() || result == null) {
                                return;
                            }

                            showSignDialog(result);
                        }
                    });

                } else {
                    showMessage(result.get("message"));
                }
            }
        });
    }

    /**
     * Errors and null results are ignored here; only a response carrying image data opens the
     * dialog.
     */
    private void fetchCaptchaAndShow() {
        ApiClient.getCaptcha(new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int code, ApiResponse result) {
                handleCaptchaResponse(code, result);
            }

            @Override
            public void onException(ApiException exception) {
            }

            private void handleCaptchaResponse(int code, ApiResponse result) {
                if (result == null) {
                    return;
                }

                showCaptchaDialog(result.get("ticket"), result.get("img"));
            }
        });
    }

    /**
     * Returns at once when there is no image data. The dialog is attached to the current activity
     * from DataManager and not to this one, and nothing is shown if there is none or it is
     * finishing. Tapping the image fetches a new captcha and replaces the ticket and bitmap. On
     * confirm, an empty code shows a notice and reopens the dialog with the current captcha;
     * otherwise the sign request is retried. Cancel has no listener.
     */
    public void showCaptchaDialog(String ticket, String img) {
        if (TextUtils.isEmpty(img)) {
            return;
        }

        final Activity context = DataManager.getInstance().getCurrentActivity();
        if (context == null || context.isFinishing()) {
            return;
        }

        codeTicket = ticket;
        codeImageUrl = img;

        Bitmap bitmap = decodeBase64Bitmap(codeImageUrl);

        View v = View.inflate(context, R.layout.regist_email_code_dialog, null);
        final EditText etCode = (EditText) v.findViewById(R.id.input);
        final ImageView ivCodeImg = (ImageView) v.findViewById(R.id.codeImg);
        ivCodeImg.setImageBitmap(bitmap);
        ivCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiClient.getCaptcha(new ApiCallback<ApiResponse>() {
                    @Override
                    public void onPreExecute() {
                        showLoading();
                    }

                    @Override
                    public void onComplete(int code, ApiResponse result) {
                        handleCaptchaRefresh(code, result);
                    }

                    @Override
                    public void onException(ApiException exception) {
                        hideLoading();
                    }

                    private void handleCaptchaRefresh(int code, ApiResponse result) {
                        hideLoading();
                        if (result == null) {
                            return;
                        }

                        codeTicket = result.get("ticket");
                        codeImageUrl = result.get("img");

                        ivCodeImg.setImageBitmap(decodeBase64Bitmap(codeImageUrl));
                    }
                });
            }
        });

        DialogUtils2.showDialog(context, "请输入验证码", v, "确定", new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int StartCode) {
                String code = etCode.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    showMessage("输入的验证码为空");
                    showCaptchaDialog(codeTicket, codeImageUrl);
                } else {
                    doSign(codeTicket, code);
                }
            }
        }, "取消", null);
    }

    /**
     * Strips a data-URI prefix by taking the text after the first comma: for example,
     * "data:image/png;base64,xyz" yields "xyz". Input without a comma is decoded whole. A decoding
     * error is caught, and the method then returns a null bitmap.
     */
    public Bitmap decodeBase64Bitmap(String baseData) {
        Bitmap bitmap = null;
        String[] arr = baseData.split(",");
        if (arr.length > 1) {
            baseData = arr[1];
        }

        try {
            byte[] data = Base64.decode(baseData, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Requires login. With focInfo, an implicit intent carries its invite URL as data and focInfo
     * as an extra; without it, the detail activity is opened explicitly.
     */
    private void openInvite() {
        if (!checkLogin()) {
            return;
        }

        Intent intent = new Intent();
        if (focInfo != null) {
            intent.putExtra("focHint", focInfo);
            intent.setData(Uri.parse(focInfo.getInviteUrl()));
        } else {
            intent.setClass(this, LuckyCoinDetailActivity.class);
        }
        startActivity(intent);
    }

    private void goBack() {
        finish();
    }

    /**
     * Reloads only the wallet summary; focInfo and the action grid keep their current content.
     */
    @Override
    public void refresh() {
        super.refresh();
        loadCoinInfo();
    }
}
