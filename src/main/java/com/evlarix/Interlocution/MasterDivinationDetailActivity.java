/*
 * Shows a master's divination-service profile and lets the user follow the master, pick or request
 * a service, or open a pay link. onCreate binds the views, reads uid and serviceId from the
 * intent, then loadData sends independent requests for the accid, the divination detail and the
 * user profile. Their callbacks may finish in any order: the detail result fills most sections
 * through the bind helpers, and the profile fills the avatar, name and follow state. The fields
 * followed, serviceList, masterProfile and divinationInfo are written by those callbacks and read
 * later by onClick. onActivityResult repeats the whole load.
 */
package com.evlarix.Interlocution;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.evlarix.Interlocution.adapter.MasterMarkAdapter;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.entity.MasterDivinationInfo;
import com.evlarix.Interlocution.entity.UserInfo;
import com.evlarix.Interlocution.fragment.MasterServiceDialog;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.NotificationText;
import com.evlarix.Interlocution.view.FlowLayout;
import com.evlarix.Interlocution.view.MyGridView;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 大神巫事详情
 */

public class MasterDivinationDetailActivity extends BaseFragmentActivity implements View.OnClickListener{

    @BindView(R.id.rl_truth)
    TextView rlTruth;
    @BindView(R.id.scrollView)
    ScrollView svContent;
    @BindView(R.id.ll_head)
    RelativeLayout llHead;
    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_ask)
    TextView tvAsk;
    @BindView(R.id.tv_ask_num)
    TextView tvAskNum;
    @BindView(R.id.view_left)
    View viewLeft;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.tv_mark_num)
    TextView tvMarkNum;
    @BindView(R.id.view_right)
    View viewRight;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.tv_reply_num)
    TextView tvReplyNum;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.rl_num)
    RelativeLayout 	rlNum;
    @BindView(R.id.tv_work_year_num)
    TextView tvWorkYearNum;
    @BindView(R.id.tv_introduce_describe)
    TextView tvIntroduceDescribe;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_service_num)
    TextView tvServiceNum;
    @BindView(R.id.ll_service_exp)
    LinearLayout llServiceExp;
    @BindView(R.id.ll_plat_hint)
    FlexboxLayout llPlatHint;
    @BindView(R.id.tv_train_experience)
    TextView tvTrainExperience;
    @BindView(R.id.ll_train_content)
    LinearLayout rlTrainContent;
    @BindView(R.id.tv_field)
    TextView tvField;
    @BindView(R.id.view_second_block)
    View viewSecondBlock;
    @BindView(R.id.fl_field)
    FlowLayout flField;
    @BindView(R.id.fl_label)
    FlowLayout flLabel;
    @BindView(R.id.iv_introduce)
    ImageView ivIntroduce;
    @BindView(R.id.tv_work_year)
    TextView tvWorkYear;
    @BindView(R.id.ll_forecast)
    LinearLayout llForecast;
    @BindView(R.id.tv_service_company)
    TextView tvServiceCompany;
    @BindView(R.id.gv_service_factory)
    MyGridView mgvServiceFactory;
    @BindView(R.id.ll_content)
    RelativeLayout llContent;
    @BindView(R.id.iv_seal)
    ImageView ivSeal;
    @BindView(R.id.rl_actionbar)
    RelativeLayout rlActionbar;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.ll_comeon_money_go)
    LinearLayout llComeonMoneyGo;
    @BindView(R.id.tv_comeon_money_wait)
    TextView tvComeonMoneyWait;
    @BindView(R.id.tv_comeon_money)
    TextView tvComeonMoney;
    @BindView(R.id.rl_bottombar)
    RelativeLayout rlBottombar;
    @BindView(R.id.tv_user_mark)
    TextView tvUserMark;
    @BindView(R.id.tv_answer_quality)
    TextView tvAnswerQuality;
    @BindView(R.id.sbr_answer_qualityt)
    ScaleRatingBar srbAnswerAuality;
    @BindView(R.id.tv_answer_quality_num)
    TextView tvAnswerQualityNum;
    @BindView(R.id.rl_answer_quality)
    RelativeLayout llAnswerQuality;
    @BindView(R.id.tv_answer_attitude)
    TextView tvAnswerAttitude;
    @BindView(R.id.sbr_answer_attitude)
    ScaleRatingBar srbAnswerAttitude;
    @BindView(R.id.tv_answer_attitude_num)
    TextView tvAnswerAttitudeNum;
    @BindView(R.id.rl_answer_attitude)
    RelativeLayout llAnswerAttitude;
    @BindView(R.id.tv_answer_speed)
    TextView tvAnswerSpeed;
    @BindView(R.id.sbr_answer_speed)
    ScaleRatingBar srbAnswerSpeed;
    @BindView(R.id.tv_answer_speed_num)
    TextView tvAnswerSpeedNum;
    @BindView(R.id.rl_answer_speed)
    RelativeLayout llAnswerSpeed;
    @BindView(R.id.rl_certify)
    RelativeLayout rlCertify;
    @BindView(R.id.irc_mark)
    IRecyclerView ircvMark;
    @BindView(R.id.tv_mark_more)
    TextView tvMarkMore;
    @BindView(R.id.view_first_block)
    View viewFirstBlock;
    @BindView(R.id.ll_forecast_example)
    LinearLayout llForecastExample;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Key for every request on this screen. It comes from the intent and may be null or empty;
     * only the profile request is skipped in that case.
     */
    private String uid;
    /**
     * Defaults to 0. A positive value marks the matching service item as checked before the
     * service dialog opens.
     */
    private int serviceId;
    /**
     * Filled asynchronously by loadAccid and keeps its earlier value if that request fails.
     */
    private String accid;
    /**
     * Set in loadData and used by ServiceCompanyAdapter.getView. The adapter is only created after
     * a detail response arrives, and that happens after loadData has set this field.
     */
    private LayoutInflater inflater;
    /**
     * Local copy of the server's follow state. The profile sets it, and follow or unfollow success
     * flips it. It decides which request a tap on tv_follow sends.
     */
    private boolean followed = false; //是否关注了大神
    /**
     * Built on first use by showSuccessDialog and reused for every later success.
     */
    private Dialog successDialog;
    private Button tipOffButton;

    /**
     * Passed to MasterServiceDialog. It stays null until the profile request returns a result.
     */
    private UserInfo masterProfile;	//大神信息

    /**
     * Shared with MasterServiceDialog. It is replaced only when a detail response has a non-empty
     * services list, so an empty list keeps the previous items.
     */
    private List<com.evlarix.Interlocution.entity.MasterInfo.ServiceItem> serviceList = new ArrayList<>();

    /**
     * Base screen name sent with followUser and to the service dialog. A caller-supplied prefix is
     * joined with "..." in front of it, e.g. prefix "home" gives
     * "home...master_divination_detail".
     */
    private String pageName = "master_divination_detail";
    /**
     * Stored after each non-null detail result and read by the pay-link click.
     */
    private MasterDivinationInfo divinationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The layout must be set before ButterKnife.bind, and binding must finish before loadData
        // touches any view.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_master_divination);
        ButterKnife.bind(this);
        //拿出传进来的uid或者数据
        readIntentParams();

        loadData();
    }

    /**
     * 拿出传进来的uid或者数据
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra's value is read twice, once to test it and once to build the prefixed
            // name.
            if (!TextUtils.isEmpty(intent.getStringExtra(""))) {
                pageName = intent.getStringExtra("") + "..." + pageName;
            }
            uid = intent.getStringExtra("uid");
            serviceId = intent.getIntExtra("serviceId", 0);
        }

        // JSON carried by the intent (read by the base class) is applied after the extras, so its
        // values overwrite them. org.json's optString returns "" and optInt returns 0 for missing
        // keys, so JSON without "uid" leaves uid empty and the profile request is skipped.
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            if (!TextUtils.isEmpty(jsonObject.optString(""))) {
                pageName = jsonObject.optString("") + "..." + pageName;
            }
            uid = jsonObject.optString("uid");
            serviceId = jsonObject.optInt("serviceId");
        }
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // Must run before any ServiceCompanyAdapter is built, because its rows inflate with this
        // inflater.
        inflater = LayoutInflater.from(this);
        // Fired alongside the other requests with no ordering between them. Its result only
        // touches the accid field.
        loadAccid();

        // Registered on every load, which also happens again from onActivityResult. Setting the
        // listener again just replaces the old one.
        ivBack.setOnClickListener(this::onBackClicked);

        //调节介绍图片的高度
        adjustBannerHeight();

        // Only this request shows the loading indicator; its complete and error callbacks both
        // hide it. The isFinishing check stops the views of a closing activity from being bound.
        ApiClient.getMasterDivinationDetail(uid, new ApiCallback <MasterDivinationInfo> (){

            @Override
            public void onPreExecute () {
                showLoading();
            }

            @Override
            public void onComplete (int action, MasterDivinationInfo result) {
                hideLoading();
                if (isFinishing ()){
                    return;
                }

                // A null result leaves the previous views and divinationInfo unchanged.
                if (result != null){
                    bindDivinationInfo(result);

                    divinationInfo = result;
                }
            }

            @Override
            public void onException (ApiException exception) {
                hideLoading();
                showToast (exception.getMessage ());
            }
        });

        // This request shows no loader and ignores errors. If it fails or is skipped, the avatar,
        // name and follow label keep their layout defaults and masterProfile stays null.
        if (!TextUtils.isEmpty(uid)) {
            ApiClient.getUserProfile(uid, new ApiCallback<UserInfo>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onComplete(int action, UserInfo result) {
                    if (isFinishing()) {
                        return;
                    }
                    if (result != null) {
                        bindMasterProfile(result);
                        masterProfile = result;
                    }
                }

                @Override
                public void onException(ApiException exception) {

                }
            });
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Thin wrapper so the tag-building code can convert dp values inline.
     */
    private int dpToPx(int dpValue) {
        return DensityUtils.dp2px(this, dpValue);
    }

    private void bindMasterProfile(UserInfo info) {
        // The avatar is only loaded for a non-empty URL, so an empty one keeps the current image.
        if (!TextUtils.isEmpty(info.getAvatar())) {
            Glide.with(this).load(info.getAvatar()).centerCrop().into(civHead);
        }
        if (!TextUtils.isEmpty(info.getNickname())) {
            tvName.setText(info.getNickname());
        }
        // Server state replaces the local flag, undoing any local flip made before a reload.
        followed = info.isFollowed();
        if (followed) {
            tvFollow.setText(NotificationText.TextFormatter.format(""));
        } else {
            tvFollow.setText(NotificationText.TextFormatter.format(""));
        }
    }

    /**
     * Fills every detail section. Each helper shows or hides its own section, and the helpers that
     * add child views clear their container first, so binding again after a reload replaces the
     * content instead of adding to it.
     */
    private void bindDivinationInfo(MasterDivinationInfo info) {
        // Only the value 1 shows the badge; any other value hides it.
        if (info.getSelected() == 1) {
            tvSelected.setVisibility(View.VISIBLE);
        } else {
            tvSelected.setVisibility(View.GONE);
        }
        // Counts become text by string concatenation, e.g. 12 becomes "12" before formatting.
        tvAskNum.setText(NotificationText.TextFormatter.format(info.getAskNum() + ""));
        tvMarkNum.setText(NotificationText.TextFormatter.format(info.getMarkNum() + ""));
        tvReplyNum.setText(NotificationText.TextFormatter.format(info.getReplyNum() + ""));
        tvWorkYearNum.setText(NotificationText.TextFormatter.format(info.getWorkYears() + ""));
        if (!TextUtils.isEmpty(info.getIntroduce())) {
            tvIntroduce.setVisibility(View.VISIBLE);
            tvIntroduceDescribe.setText(NotificationText.TextFormatter.format(info.getIntroduce() + ""));
        } else {
            tvIntroduce.setVisibility(View.GONE);
        }

        bindTrainExperience(info);

        // With no service experience the block is hidden and rlTruth gets a 44dp bottom margin.
        // The cast requires rlTruth's parent to be a RelativeLayout; otherwise a
        // ClassCastException is thrown.
        if (info.getServiceNum() > 0) {
            tvServiceNum.setText(NotificationText.TextFormatter.format(info.getServiceNum()  + ""));
            llServiceExp.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlTruth.getLayoutParams();
            rp.bottomMargin = DensityUtils.dp2px(this, 44);
            rlTruth.setLayoutParams(rp);
            llServiceExp.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getIntroduceImage())) {
            ivIntroduce.setVisibility(View.VISIBLE);
            Glide.with(this).load(info.getIntroduceImage()).centerCrop().into(ivIntroduce);
        } else {
            ivIntroduce.setVisibility(View.GONE);
        }

        bindPlatHint(info);

        bindLabels(info);

        bindFieldTags(info);

        bindForecast(info);

        bindServiceCompany(info);

        bindRatings(info);

        bindMarkList(info);

        if (info.getServices() != null && info.getServices().size() > 0) {
            serviceList.clear();
            serviceList.addAll(info.getServices());
        }

        // Click listeners are attached only after a detail result, so taps on these views before
        // then do nothing, even if the profile has already loaded.
        tvFollow.setOnClickListener(this);
        tvComeonMoney.setOnClickListener(this);
        llComeonMoneyGo.setOnClickListener(this);
        tvComeonMoneyWait.setOnClickListener(this);

        // State 1 shows the button that opens the service dialog; any other state shows the button
        // that sends a service request. Both branches hide the pay-link container.
        if (info.getServiceState() == 1) {
            showOnlyPayButton(tvComeonMoney);
        } else {
            showOnlyPayButton(tvComeonMoneyWait);
        }
    }

    /**
     * Routes taps on the four views registered in bindDivinationInfo. Each case reads state that
     * the network callbacks filled in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow:
                if (followed) {
                    unfollowMaster();
                } else {
                    followMaster();
                }
                break;
            case R.id.tv_comeon_money:
                if (serviceList == null) {
                    return;
                }
                // Items are only ever set to checked here, never cleared, so checks persist in the
                // shared list between dialog openings.
                if (serviceId > 0) {
                    for (int i = 0; i < serviceList.size(); i++) {
                        if (serviceList.get(i).getId() == serviceId) {
                            serviceList.get(i).setChecked(true);
                        }
                    }
                }
                // masterProfile is passed as-is and may still be null if the profile request has
                // not succeeded.
                MasterServiceDialog.newInstance(pageName, serviceList, masterProfile).showDialog(getSupportFragmentManager());
                break;
            case R.id.tv_comeon_money_wait:
                requestService();
                break;
            case R.id.ll_comeon_money_go:
                // The link is opened only when both the link object and a non-empty URL exist;
                // otherwise the tap does nothing.
                if (divinationInfo != null && divinationInfo.getPayLink () != null && !TextUtils.isEmpty (divinationInfo.getPayLink ().getUrl ())){
                    DensityUtils.openUrl(this, divinationInfo.getPayLink ().getUrl ());
                }
                break;
        }
    }

    /**
     * Hides all three action views, then shows the one passed in, so at most one of them stays
     * visible. btn is expected to be one of the three.
     */
    private void showOnlyPayButton(View btn) {
        tvComeonMoneyWait.setVisibility(View.GONE);
        tvComeonMoney.setVisibility(View.GONE);
        llComeonMoneyGo.setVisibility(View.GONE);
        btn.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one gold 12sp line per hint, each with a check icon on the left. A null or empty list
     * hides the row; otherwise old hints are removed first.
     */
    private void bindPlatHint(MasterDivinationInfo info) {
        if (info.getPlatHints() != null && info.getPlatHints().size() > 0) {
            llPlatHint.setVisibility(View.VISIBLE);
            llPlatHint.removeAllViews();
            for (int i = 0; i < info.getPlatHints().size(); i ++) {
                TextView tv = DensityUtils.createTextView(this, R.color.gold_yellow, 12);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_check_line);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set from its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),  drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                tv.setCompoundDrawablePadding(DensityUtils.dp2px(this, 3));
                tv.setText(info.getPlatHints().get(i));
                // Every hint except the last gets a 27dp right margin. With 3 hints, the first two
                // get the gap and the third keeps the params createTextView gave it, so the row
                // has no trailing gap.
                if (i != (info.getPlatHints().size() - 1)) {
                    FlexboxLayout.LayoutParams fLp = new FlexboxLayout.LayoutParams (
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    fLp.rightMargin = DensityUtils.dp2px(this, 27);
                    tv.setLayoutParams(fLp);
                }
               llPlatHint.addView(tv);
            }
        } else {
            llPlatHint.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a timeline with one inflated row per training entry. The heading and the container
     * are hidden together when the list is null or empty.
     */
    private void bindTrainExperience(MasterDivinationInfo info) {
        if (info.getTrainList() != null && info.getTrainList().size() > 0) {
            tvTrainExperience.setVisibility(View.VISIBLE);
            rlTrainContent.setVisibility(View.VISIBLE);
            rlTrainContent.removeAllViews();
            for (int i = 0; i < info.getTrainList().size(); i ++) {
                MasterDivinationInfo.TrainItem item = info.getTrainList().get(i);
                View view = View.inflate(this, R.layout.item_train_layout, null);
                TextView tvYear = view.findViewById(R.id.tv_year);
                TextView tvTrainContent = view.findViewById(R.id.tv_train_content);
                // An empty year or content keeps the text the row layout already has.
                if (!TextUtils.isEmpty(item.getYear())) {
                    tvYear.setText(item.getYear());
                }
                if (!TextUtils.isEmpty(item.getContent())) {
                    tvTrainContent.setText(item.getContent());
                }
                // The vertical connector is shown on every row except the last, e.g. with 3
                // entries rows 0 and 1 show it, linking each row to the next.
                if (i != (info.getTrainList().size() - 1)) {
                    View viewVLine = view.findViewById(R.id.view_line_vertical);
                    viewVLine.setVisibility(View.VISIBLE);
                }
                rlTrainContent.addView(view);
            }
        } else {
            tvTrainExperience.setVisibility(View.GONE);
            rlTrainContent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows each field as a bordered 14sp tag, 30dp tall and as wide as its text. The heading,
     * divider and flow container are shown or hidden together.
     */
    private void bindFieldTags(MasterDivinationInfo info) {
        if (info.getFields() != null && info.getFields().size() > 0) {
            tvField.setVisibility(View.VISIBLE);
            viewSecondBlock.setVisibility(View.VISIBLE);
            flField.setVisibility(View.VISIBLE);
            flField.removeAllViews();
            for (int i = 0; i < info.getFields().size(); i ++) {
                TextView tv = new TextView(this);
                // An empty field string still adds a tag, just without text.
                if (!TextUtils.isEmpty(info.getFields().get(i))) {
                    tv.setText(info.getFields().get(i));
                }

                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(getResources().getColor(R.color.dark_light));
                ViewGroup.LayoutParams vlp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                vlp2.height = DensityUtils.dp2px(this, 30);
                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tv.setLayoutParams(vlp2);
                tv.setBackground(getResources().getDrawable(R.drawable.shape_black_border));
                tv.setPadding(dpToPx(6), dpToPx(3),dpToPx(6), dpToPx(3));
                flField.addView(tv);
            }
        } else {
            tvField.setVisibility(View.GONE);
            viewSecondBlock.setVisibility(View.GONE);
            flField.setVisibility(View.GONE);
        }
    }

    /**
     * Shows each label as a fixed 69x26dp background tag. This section's visibility is never
     * changed: a null list keeps the old labels, while an empty list clears them.
     */
    private void bindLabels(MasterDivinationInfo info) {
        if (info.getLabels() != null) {
            flLabel.removeAllViews();
            for (int i = 0; i < info.getLabels().size(); i ++) {
                TextView tv = new TextView(this);
                if (!TextUtils.isEmpty(info.getLabels().get(i))) {
                    tv.setText(info.getLabels().get(i));
                }

                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setTextColor(getResources().getColor(R.color.dark_light));
                ViewGroup.LayoutParams vlp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                vlp2.width = DensityUtils.dp2px(this, 69);
                vlp2.height = DensityUtils.dp2px(this, 26);
                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                // The 2dp left padding shifts the centred text slightly right within the label
                // background.
                tv.setPadding(DensityUtils.dp2px(this, 2), 0, 0,0);
                tv.setLayoutParams (vlp2);
                tv.setBackground(getResources().getDrawable(R.drawable.ic_label_bg));
                flLabel.addView(tv);
            }
        }
    }

    /**
     * One inflated row per forecast example. The outer block's visibility follows whether the list
     * is non-empty, and the rows go into the inner container, which is cleared first.
     */
    private void bindForecast(MasterDivinationInfo info) {
        if (info.getForecasts() != null && info.getForecasts().size() > 0) {
            llForecast.setVisibility (View.VISIBLE);
            llForecastExample.removeAllViews();
            for (int i = 0; i < info.getForecasts().size(); i ++) {
                View fview = View.inflate(this, R.layout.item_master_fore_layout, null);
                TextView tv = fview.findViewById(R.id.tv);
                if (!TextUtils.isEmpty(info.getForecasts().get(i))) {
                    tv.setText(info.getForecasts().get(i));
                }
                llForecastExample.addView(fview);
            }
        } else {
            llForecast.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter replaces the grid's contents on each bind. When the list is empty only the
     * title is hidden; the grid itself is not touched.
     */
    private void bindServiceCompany(MasterDivinationInfo info) {
        if (info.getServiceCompanies() != null && info.getServiceCompanies().size() > 0) {
            tvServiceCompany.setVisibility(View.VISIBLE);
            mgvServiceFactory.setAdapter(new ServiceCompanyAdapter(info.getServiceCompanies()));
        } else {
            tvServiceCompany.setVisibility(View.GONE);
        }
    }

    /**
     * Stars are rounded up while the numbers show the raw score, e.g. a quality of 4.2 gives 5
     * stars beside "4.2". With a mark block but no score, the heading shows and the bars keep
     * their earlier values.
     */
    private void bindRatings(MasterDivinationInfo info) {
        if (info.getMarkInfo() != null) {
            tvUserMark.setVisibility(View.VISIBLE);
            if (info.getMarkInfo().getScore() != null) {
                srbAnswerAuality.setRating((float) Math.ceil(info.getMarkInfo().getScore().getQuality()));
                tvAnswerQualityNum.setText(info.getMarkInfo().getScore().getQuality() + "");
                srbAnswerAttitude.setRating((float) Math.ceil(info.getMarkInfo().getScore().getAttitude()));
                tvAnswerAttitudeNum.setText(info.getMarkInfo().getScore().getAttitude() + "");
                srbAnswerSpeed.setRating((float) Math.ceil(info.getMarkInfo().getScore().getSpeed()));
                tvAnswerSpeedNum.setText(info.getMarkInfo().getScore().getSpeed() + "");
            }
        } else {
            tvUserMark.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most the first two comments. markSize counts positions, not valid comments, so null
     * entries among the first two are skipped and the list can be shorter than markSize.
     */
    private void bindMarkList(MasterDivinationInfo info) {
        if (info.getMarkInfo () != null && info.getMarkInfo ().getComments () != null && info.getMarkInfo ().getComments ().size () > 0){
            ircvMark.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ircvMark.setLayoutManager(linearLayoutManager);
            List<com.evlarix.Interlocution.entity.MasterInfo.MarksItem> list = new ArrayList<>();
            int markSize = Math.min(info.getMarkInfo().getComments().size(), 2);
            for (int i = 0; i < markSize; i ++) {
                if (info.getMarkInfo().getComments().get(i) != null) {
                    list.add(info.getMarkInfo().getComments().get(i));
                }
            }
            // The "more" link needs at least two comments plus a link object. With 5 comments
            // markSize is 2 and the link shows; with 1 comment it stays hidden.
            if (markSize >= 2) {
                if (info.getMarkInfo().getMoreLink() != null) {
                    tvMarkMore.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(info.getMarkInfo().getMoreLink().getText())) {
                        // The link text goes through Html.fromHtml, so markup in it is rendered
                        // rather than shown literally.
                        tvMarkMore.setText(Html.fromHtml (
                                ""
                                        +info.getMarkInfo().getMoreLink().getText()
                                        + ""));
                    } else {
                        tvMarkMore.setText(Html.fromHtml(""));
                    }
                    // The lambda captures this bind's info, so a tap opens the URL from the detail
                    // that created the listener. An empty URL makes the tap do nothing.
                    tvMarkMore.setOnClickListener(v -> {
                        if (!TextUtils.isEmpty(info.getMarkInfo().getMoreLink().getUrl())) {
                            DensityUtils.openUrl(MasterDivinationDetailActivity.this, info.getMarkInfo().getMoreLink().getUrl());
                        }
                    });
                } else {
                    tvMarkMore.setVisibility(View.GONE);
                }
            } else {
                tvMarkMore.setVisibility(View.GONE);
            }
            // The adapter gets the trimmed list, not the server's full comment list.
            ircvMark.setIAdapter(new MasterMarkAdapter(this, list));
        } else {
            ircvMark.setVisibility(View.GONE);
        }
    }

    //调节介绍图片的高度
    private void adjustBannerHeight() {
        // Keeps a 335:188 aspect ratio measured against the full screen width, e.g. 1080px wide
        // gives 1080 / 335 * 188 ≈ 606px tall. The 20dp side margins then narrow the image, but
        // not its height.
        int dragonHeight = (int) (DensityUtils.getScreenWidth(this) / 335f * 188);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams (
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.height = dragonHeight;
        rlp.leftMargin = DensityUtils.dp2px(this, 20);
        rlp.rightMargin = DensityUtils.dp2px(this,20);
        rlp.topMargin = DensityUtils.dp2px(this,20);
        // The new params replace the XML ones entirely, so the rule placing the image below
        // tv_introduce must be added again here.
        rlp.addRule(RelativeLayout.BELOW, R.id.tv_introduce);
        ivIntroduce.setLayoutParams(rlp);
    }

    /**
     * 关注大神
     */
    public void followMaster(){

        ApiClient.followUser(pageName, uid, new ApiCallback <ApiResponse> (){

            @Override
            public void onPreExecute () {
                showLoading();
            }

            @Override
            public void onComplete (int action, ApiResponse response) {
                hideLoading();
                if ("0".equals(response.getString("status"))){
                    showToast(NotificationText.TextFormatter.format (""));
                    tvFollow.setText("");
                    followed = true;

                } else {
                    showToast(response.getString("message"));
                }
            }

            @Override
            public void onException (ApiException exception) {
                hideLoading();
                showToast(exception.getMessage ());
            }
        });
    }

    /**
     * 解除关注
     */
    private void unfollowMaster() {
        ApiClient.unfollowUser(uid, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int action, ApiResponse result) {
                hideLoading();
                if ("0".equals(result.getString("status"))) {
                    showToast(NotificationText.TextFormatter.format(""));
                    tvFollow.setText("");
                    followed = false;
                } else {
                    showToast(result.getString("message"));
                }
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
                showToast(exception.getMessage());
            }
        });
    }

    /**
     * 请求大神服务
     */
    private void requestService() {
        ApiClient.requestMasterService (uid, new ApiCallback <ApiResponse> (){

            @Override
            public void onPreExecute () {
                showLoading();
            }

            @Override
            public void onComplete (int action, ApiResponse response) {
                hideLoading();
                if (isFinishing ()){
                    return;
                }
                if (response.getString ("status").equals ("0")){
                    showSuccessDialog ();
                } else {
                    showToast(response.getString("msg"));
                }
            }

            @Override
            public void onException (ApiException exception) {
                hideLoading();
                if (isFinishing ()){
                    return;
                }
                showToast(exception.getMessage ());
            }
        });
    }

    /**
     * 获取大神的accid
     */
    private void loadAccid() {
        ApiClient.getAccid(uid, new ApiCallback <ApiResponse> (){

            @Override
            public void onPreExecute () {

            }

            @Override
            public void onComplete (int action, ApiResponse response) {
                if (isFinishing ()){
                    return;
                }
                accid = response.getString ("accid");
            }

            @Override
            public void onException (ApiException exception) {

            }
        });
    }

    /**
     * Builds a full-screen translucent dialog once, with the background dimmed to 0.7, that does
     * not close on outside touches. Listeners are attached again on every call, and show is
     * skipped if the dialog is already up, so repeated successes never stack dialogs.
     */
    public void showSuccessDialog() {
        if (successDialog == null) {
            successDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = successDialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            successDialog.getWindow().setAttributes(lp);
            successDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            successDialog.setContentView(R.layout.dialog_reser_success);
            successDialog.setCanceledOnTouchOutside(false);
            // Looked up only on first creation, because later calls reuse the same dialog and its
            // content view.
            tipOffButton = successDialog.findViewById(R.id.btn_tip_off);
        }

        tipOffButton.setOnClickListener(this::onDialogButtonClicked);
        successDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> onDialogKey(dialogInterface,i, keyEvent));
        if (!successDialog.isShowing()) {
            successDialog.show();
        }
    }

    /**
     * Dismisses without clearing the field, so the next success reuses the same dialog.
     */
    private void onDialogButtonClicked(View view) {
        successDialog.dismiss();
    }

    /**
     * Consumes the back key for both its down and up events, so only this code closes the dialog.
     * Other keys return false and keep the dialog's default handling.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (successDialog != null && successDialog.isShowing()) {
                successDialog.dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult (requestCode, resultCode, data);
        loadData ();
    }

    /**
     * 公司的适配器
     */
    private class ServiceCompanyAdapter extends BaseAdapter {
        private List<String> companyNames = new ArrayList<>();

        ServiceCompanyAdapter(List<String> list) {
           companyNames.clear();
           companyNames.addAll(list);
        }
        @Override
        public int getCount() {
            return companyNames.size();
        }

        @Override
        public Object getItem(int i) {
            return companyNames.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Standard holder pattern: a row is inflated and tagged once, then reused rows recover
         * their holder from the tag. Only the name text is set per position.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CompanyViewHolder viewHolder;
            if (view == null) {
                // Passing the parent with attach set to false keeps the row root's layout params
                // without adding it to the grid, which places the row itself.
                view = inflater.inflate(R.layout.item_service_company_layout, viewGroup, false);
                viewHolder = new CompanyViewHolder(view);
                view.setTag(viewHolder);
            } else {
               viewHolder = (CompanyViewHolder) view.getTag();
            }
           viewHolder.companyNameView.setText(companyNames.get(i));
            return view;
        }
    }

    /**
     * Caches the three views of a company row so reused rows skip findViewById. Only
     * companyNameView is written by the adapter.
     */
    private class CompanyViewHolder {
        private LinearLayout rootLayout;
        private TextView companyNameView;
        private ImageView companyIconView;

        CompanyViewHolder(View view) {
            companyNameView = view.findViewById(R.id.tv_company_name);
            companyIconView = view.findViewById(R.id.iv_company_name);
            rootLayout = view.findViewById(R.id.ll_root);
        }
    }
}
