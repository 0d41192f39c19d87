/*
 * Lets the user fill in or edit their profile (name, gender, birth date, avatar) and sends it to
 * the server. onCreate loads the profile and then the user info, whose name replaces the profile's
 * name. Only after both succeed does bindUserInfo fill the form, register the save, gender and
 * birth listeners, and apply any Facebook data. A save runs checkBeforeSave, saveProfile,
 * uploadName and loginUser in that order, and each network step starts the next only on success.
 * Every handler edits the one userInfo Person, and fromStartFlow picks the title, whether the
 * birth date must be confirmed, and where leaving goes.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.calendar.AppSession;
import com.evlarix.Interlocution.dao.CacheManager;
import com.evlarix.Interlocution.entity.BirthDate;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.UserInfo;
import com.evlarix.Interlocution.utils.ActivityUtils;
import com.evlarix.Interlocution.utils.ActivityUtils2;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.image.ImagePicker;
import com.evlarix.Interlocution.utils.login.FacebookUser;
import com.evlarix.Interlocution.utils.text.TextFormatter;
import com.evlarix.Interlocution.view.BirthPickerDialog;
import com.evlarix.Interlocution.view.HintTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;

public class NewPerfectUserActivity extends BaseFragmentActivity {

    @BindView(R.id.tv_save)
    TextView tvSave;

    @BindView(R.id.avatar)
    CircleImageView avatar;

    @BindView(R.id.etName)
    EditText etName;

    @BindView(R.id.male)
    RadioButton maleRadio;

    @BindView(R.id.female)
    RadioButton femaleRadio;

    @BindView(R.id.genderGroup)
    RadioGroup genderGroup;

    @BindView(R.id.tvBirth)
    HintTextView tvBirth;

    @BindView(R.id.iv_certifyState)
    ImageView ivCertifyState;

    @BindView(R.id.natantView)
    View natantView;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * firebase统计的实例
     */
    private FirebaseAnalytics analytics;
    private AppEventsLogger appEventsLogger;

    /**
     * Compared with the ordinal of ApiClient.SnsType.facebook; it defaults to 0 when the intent
     * has no "snsType" extra.
     */
    private int snsType;
    /**
     * Set from the intent's "fromStart" extra; it changes the title, forces the birthday
     * confirmation dialog, and sends exits to the main screen (or to the guide on back).
     */
    protected boolean fromStartFlow;

    /* 要修改的信息 */
    private Person userInfo;
    /**
     * Baseline for the birthday confirmation in checkBeforeSave; it starts as a new Person, so the
     * first save compares against whatever birth date an empty Person formats to.
     */
    private Person savedUserInfo = new Person();
    /**
     * Only set when snsType is the Facebook ordinal; while it is null, fillFacebookInfo does
     * nothing.
     */
    private FacebookUser facebookUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_2a1b51)
                .keyboardEnable(true)
                .init();
        setContentView(R.layout.layout_perfect_user);
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        appEventsLogger = AppEventsLogger.newLogger(this);
        snsType = getIntent().getIntExtra("snsType", 0);
        fromStartFlow = getIntent().getBooleanExtra("fromStart", false);
        // 设置facebook获取到的用户
        if (ApiClient.SnsType.facebook.ordinal() == snsType) {
            facebookUser = (FacebookUser) getIntent().getSerializableExtra("fbUser");
        }

        // Two chained requests: the profile, then the user info. If either fails or returns null,
        // bindUserInfo never runs, so the save button and gender group get no listener, while
        // avatar and birth clicks still work through the ButterKnife binding.
        ApiClient.getUserProfile(new ApiCallback<Person>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int tag, Person result) {
                hideLoading();
                if (isFinishing() || result == null) return;
                userInfo = result;
                if (userInfo == null) {
                    showToast("未知错误");
                    return;
                }
                ApiClient.getUserInfo("", new ApiCallback<UserInfo>() {
                    @Override
                    public void onPreExecute() {
                        showLoading();
                    }

                    @Override
                    public void onComplete(int tag, UserInfo result) {
                        hideLoading();
                        if (isFinishing() || result == null) return;
                        // The name from the second request replaces the profile's name before the
                        // form is filled.
                        if (userInfo != null) {
                            userInfo.setName(result.getName());
                        }
                        bindUserInfo();
                    }

                    @Override
                    public void onException(ApiException result) {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onException(ApiException result) {
                hideLoading();
            }
        });
    }

    private void bindUserInfo() {
        tvTitle.setText(TextFormatter.format(fromStartFlow ? "完善资料" : "编辑资料"));

        // Later handlers all dereference userInfo without checking, so it must be non-null from
        // here on.
        if (userInfo == null) {
            userInfo = new Person();
        }

        // 基本信息
        if (!TextUtils.isEmpty(userInfo.getPhoto())) {
            Glide.with(this).load(userInfo.getPhoto()).into(avatar);
        }

        if (!TextUtils.isEmpty(userInfo.getName())) {
            etName.setText(userInfo.getName());
        }

        // Gender 1 maps to the male button and 0 to the female one; any other value leaves both
        // unchecked, and validateProfile then refuses to save.
        if (userInfo.getGender() == 1) maleRadio.setChecked(true);
        else if (userInfo.getGender() == 0) femaleRadio.setChecked(true);

        if (userInfo.isSetBirthday()) {
            tvBirth.setText(userInfo.getBirthDate().formatDate());
        }

        // Listeners are attached only after the form is filled, so the setChecked calls above do
        // not fire onGenderChanged.
        tvSave.setOnClickListener(this::onSaveClick);
        genderGroup.setOnCheckedChangeListener(this::onGenderChanged);
        tvBirth.setOnClickListener(this::onBirthClick);

        // Runs last so that the Facebook name overrides the server name just shown.
        fillFacebookInfo();
    }

    private void onSaveClick(View v) {
        VdsAgent.lambdaOnClick(v);
        checkBeforeSave();
    }

    private void onGenderChanged(RadioGroup group, int checkedId) {
        VdsAgent.lambdaOnCheckedChangeRadioGroup(group, checkedId);
        // Any checked id other than the male button stores 0.
        userInfo.setGender(checkedId == R.id.male ? 1 : 0);
    }

    private void onBirthClick(View v) {
        VdsAgent.lambdaOnClick(v);
        setBirth();
    }

    /**
     * 填充facebook获取的信息
     */
    private void fillFacebookInfo() {
        if (facebookUser != null) {
            final String name = facebookUser.getName();
            etName.setText(name);
            userInfo.setName(name);
            // The name and picture URL go to preferences even when the server already has a photo.
            PrefUtils.saveNameAndAvatar(NewPerfectUserActivity.this, name, facebookUser.getPictureUrl());
            Glide.with(this).load(facebookUser.getPictureUrl()).placeholder(R.drawable.default_avator).into(avatar);
            Person cacheUserinfo = MyApplication.getInstance().getPerson();
            // The Facebook picture becomes userInfo's photo only when the cached person has no
            // avatar; otherwise it is only displayed.
            if (StringUtils.isEmpty(cacheUserinfo.getAvatar())) {
                cacheUserinfo.setPhoto(facebookUser.getPictureUrl());
                userInfo.setPhoto(facebookUser.getPictureUrl());
            }
            PrefUtils.saveUser(MyApplication.getInstance().getApplicationContext(), cacheUserinfo, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In the start flow, back opens the guide, and gotoGuide does not finish this
            // activity. Returning true consumes the key so the default back handling does not also
            // run.
            if (fromStartFlow) gotoGuide();
            else exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.tvBirth)
    public void setBirth() {
        new BirthPickerDialog(this, userInfo).show(false, this::onBirthSelected);
    }

    private void onBirthSelected(BirthDate birth) {
        applyBirth(birth);
    }

    private void applyBirth(BirthDate bd) {
        AppSession session = bd.getDate();
        // A null date skips the future-date check but is still stored below.
        if (session != null) {
            // 选择日期是否大于今天
            if (session.isAfter(AppSession.today())) {
                showToast("日期不能大于今天哦~");
                return;
            }
        }

        if (userInfo == null) return;
        userInfo.setBirthData(bd);

        tvBirth.setText(userInfo.getBirthDate().formatDate());
    }

    @OnClick(R.id.avatar)
    public void chooseAvatar() {
        String title = "";
        DialogUtils2.showListDialog(NewPerfectUserActivity.this, title,
                new String[]{TextFormatter.format("从相册选择"), TextFormatter.format("拍照")},
                this::onAvatarSourceChosen);
    }

    private void onAvatarSourceChosen(int which) {
        // Index 0 is the first list entry (the album); any other index opens the camera.
        if (which == 0) {
            pickFromGallery();
        } else {
            takePhoto();
        }
    }

    /**
     * 从相册中选择照片
     */
    private void pickFromGallery() {
        // Gallery and camera share request code 1001, so onActivityResult handles both the same
        // way; the image is cropped square to 150 by 150.
        ImagePicker.gallery().aspect(1, 1).outputSize(150, 150).start(this, 1001);
    }

    /**
     * 启动相机拍摄照片
     */
    private void takePhoto() {
        ImagePicker.camera().aspect(1, 1).outputSize(150, 150).start(this, 1001);
    }

    /*
    串联阶段完善信息，修改生日信息后需要弹窗确认
     */
    private void checkBeforeSave() {
        // savedUserInfo is copied only once the user confirms. If the user cancels, which has no
        // listener, the dialog shows again on the next save.
        if (fromStartFlow && !userInfo.getBirthDate().formatDate().equals(savedUserInfo.getBirthDate().formatDate())) {
            DialogUtils2.showConfirmDialog(this, "确认生日信息", "生日信息仅支持填写一次，确认后不支持继续修改。请确保此信息无误：" + userInfo.getBirthDate().formatDate(),
                    "取消", null, "确定", this::onBirthConfirmed);
        } else {
            saveProfile();
        }
    }

    private void onBirthConfirmed(int res) {
        // Storing the confirmed date means later saves with the same date skip the dialog.
        savedUserInfo.setBirthData(userInfo.getBirthDate());
        saveProfile();
    }

    /*
    保存用户信息至后台和本地
     */
    private void saveProfile() {
        // 名字
        userInfo.setName(etName.getText().toString());
        // Name and nickname both take the edit text's current value before validation, so even a
        // rejected save leaves them updated.
        userInfo.setNickName(etName.getText().toString());

        if (!validateProfile()) return;

        uploadName();
    }

    private void uploadName() {
        // Only a status of 1 goes on to loginUser; any other status shows the server's "msg", if
        // present, and stops there.
        ApiClient.submitName(userInfo.getName(), new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int tag, ApiResponse result) {
                hideLoading();
                if (isFinishing() || result == null) return;
                if (Integer.parseInt(result.getString("status")) == 1) {
                    loginUser();
                } else {
                    if (result.get("msg") != null) {
                        showToast(result.getString("msg"));
                    }
                }
            }

            @Override
            public void onException(ApiException result) {
                if (isFinishing()) return;
                showToast(result.getErrorMsg());
                hideLoading();
            }
        });
    }

    private void loginUser() {
        // The result content is not inspected: any completion is handled as success.
        ApiClient.updateUserProfile(this, userInfo, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int tag, ApiResponse result) {
                hideLoading();
                if (isFinishing()) return;
                // The cache is cleared before the edited person is written to preferences.
                CacheManager.getInstance().clear();
                PrefUtils.saveUser(NewPerfectUserActivity.this, userInfo, true);

                int curYear = Calendar.getInstance().get(Calendar.YEAR);

                // 目标用户（25-50岁女生）打点
                if (userInfo.getGender() == 0 && userInfo.getYear() <= curYear - 25
                        && userInfo.getYear() >= curYear - 50) {
                    analytics.logEvent("target_users", null);
                    appEventsLogger.logEvent("target_users");
                }

                if (fromStartFlow)
                    showToast(TextFormatter.format("登录成功！"));

                exitPage();
            }

            @Override
            public void onException(ApiException error) {
                if (isFinishing()) return;
                hideLoading();
                showToast(error.getMessage());
            }
        });
    }

    // 校验用户资料，不能为空
    private boolean validateProfile() {
        // Checks run in the order name, gender, birthday, and only the first failure is shown.
        if (StringUtils.isEmpty(userInfo.getName())) {
            showToast("请完善姓名");
            return false;
        } else if (userInfo.getGender() != 0
                && userInfo.getGender() != 1) {
            showToast("请完善性别");
            return false;
        } else if (!userInfo.isSetBirthday()) {
            showToast("请完善生日信息");
            return false;
        }

        return true;
    }

    protected void gotoMain() {
        PrefUtils.markMainEntered(getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(this, MainFrameActivity.class);
        // SINGLE_TOP reuses the main screen if it is already on top; NO_USER_ACTION stops this
        // activity's onUserLeaveHint from being called for this switch.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        overridePendingTransition(DensityUtils.getEnterAnim(getApplicationContext()),
                DensityUtils.getExitAnim(getApplicationContext()));
        ActivityUtils2.onLeave(this);
        ActivityUtils2.onLeaveToMain(this);
    }

    private void gotoGuide() {
        PrefUtils.markGuideEntered(this);
        Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class);
        startActivity(intent);
        ActivityUtils.onNavigated(this);
    }

    private void exitPage() {
        // Both branches finish this activity after navigating or leaving.
        if (fromStartFlow) gotoMain();
        else ActivityUtils2.onLeave(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选中照片后返回
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // If userInfo is still null because loading failed, the picked image is dropped.
                if (userInfo == null) return;
                File file = ImagePicker.getResultFile(data);
                String avatarPath = "file://" + file.getAbsolutePath();
                userInfo.setPhoto(avatarPath);
                Glide.with(this).load(avatarPath).into(avatar);
            } else {
                int error = ImagePicker.getError(data);

                // Error codes other than 1 and 2 show nothing.
                if (error == 1) {
                    showToast(TextFormatter.format("选择头像失败"));
                } else if (error == 2) {
                    showToast(TextFormatter.format("无法选择头像, 请允许相关权限"));
                }
            }
        }
    }
}
