/*
 * Collects and saves the signed-in user's profile (nickname, gender, birthday and avatar).
 * onCreate reads the launch extras and starts loadPerson, which fetches the profile and hands it
 * to refreshUi. refreshUi fills the form, wires the save button and, when a token and snsId were
 * passed, fills the name, gender and photo from the Weixin user-info request. A save runs
 * confirmBeforeSave, then saveProfile, then optionally updateNickName, then submitProfile, then
 * exitOrGoMain. The fromStart flag splits first-run behaviour (editable birthday, confirm dialog,
 * going on to the main screen) from plain editing.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.entity.LocalMedia;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback2;
import com.evlarix.Interlocution.api.BaseResp;
import com.evlarix.Interlocution.api.parser.MeParser;
import com.evlarix.Interlocution.api.parser.WeixinInfoParser;
import com.evlarix.Interlocution.date.SolarDate;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.BirthData;
import com.evlarix.Interlocution.entity.NickNameBody;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.TokenEntity;
import com.evlarix.Interlocution.entity.WeixinInfo;
import com.evlarix.Interlocution.utils.ActivityStackUtils;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.LoginManager;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.TokenManager;
import com.evlarix.Interlocution.utils.imageselect.PictureHelper;
import com.evlarix.Interlocution.view.BirthDatePickerDialog;
import com.evlarix.Interlocution.view.pickerView.PickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

import org.json.JSONException;

public class NewPerfectUserActivity extends BaseFragmentActivity {
    /**
     * Stays null until loadPerson's callbacks run refreshUi, which replaces null with an empty
     * Person, so the pickers' callbacks check for null before writing.
     */
    public Person person;//个人信息
    Person originalPerson = new Person();//已确认的生日信息备份
    /** The picker and cropper of the avatar (PerfectUserClickListener kind 1); registered in onCreate. */
    app.imagepicker.ImagePickerHelper loader;
    @BindView(R.id.tvSave)
    TextView tvSave;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birth)
    public TextView tvBirth;
    /**
     * snsId and token are only used together: refreshUi asks for Weixin user info only when both
     * came in the launching Intent and neither is empty.
     */
    private String snsId;
    private String token;
    /**
     * Defaults to the empty string so that saveProfile can call equals on it when no "name" extra
     * was passed.
     */
    private String initialName = "";
    /**
     * True during the first-run flow. It enables the birthday field, asks for birthday
     * confirmation, picks the destination after saving and changes what the back key does.
     */
    protected boolean fromStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.white)
                .init();
        setContentView(R.layout.activity_new_perfect_user);

        // Binding has to come before loadPerson and loadNickName, because their callbacks write to
        // etName, tvSex and the other bound views.
        ButterKnife.bind(this);
        loader = new app.imagepicker.ImagePickerHelper(this, null);
        if (getIntent().hasExtra("snsId")) {
            snsId = getIntent().getStringExtra("snsId");
        }

        if (getIntent().hasExtra("token")) {
            token = getIntent().getStringExtra("token");
        }
        if (getIntent().hasExtra("fromStart")) {
            fromStart = getIntent().getBooleanExtra("fromStart", false);
        }
        if (getIntent().hasExtra("name")) {
            initialName = getIntent().getStringExtra("name");
        }


        //加载个人信息
        loadPerson();
        // Runs at the same time as loadPerson. Whichever of the two writes etName last decides the
        // name shown.
        if (fromStart) {
            loadNickName();
        }
        DeepLinkUtils.trackEvent(this, "Userinfo");
    }

    //打开新手引导页
    private void openGuide() {
        // Leaving the first-run screen clears the stored app version and logs out, so this screen
        // is not skipped next time. goToMainFrame does the reverse and saves the version.
        AppPrefs.clearAppVersion(NewPerfectUserActivity.this);
        Intent intent2 = new Intent();
        intent2.setClass(this, GuideForNew.class);
        NewPerfectUserActivity.this.startActivity(intent2);
        LoginManager.logoutAndFinish(NewPerfectUserActivity.this);
    }

    /**
     * Writes the trimmed text to both nickname and name before validating, so validateProfile sees
     * what the user typed. An invalid form stops here with a toast.
     */
    void saveProfile() {
        person.setNickName(etName.getText().toString().trim());
        person.setName(etName.getText().toString().trim());
        if (!validateProfile()) {
            return;
        }


        // Example: initialName is "A" and the user types " B ". The trimmed "B" differs, so
        // updateNickName runs first and only its success leads on to submitProfile. An unchanged
        // name goes straight to submitProfile.
        if (initialName.equals(etName.getText().toString().trim())) {
            submitProfile();
        } else {
            updateNickName();
        }


    }

    /**
     * Sends the new nickname on its own. The full profile is submitted only when the response
     * status is 1; otherwise the server's msg, if there is one, is shown and the save stops.
     */
    private void updateNickName() {
        new ServiceCreator().getService().updateNickname(
                new NickNameBody(person.getNickName()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                        NewPerfectUserActivity.this.showLoading();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {

                        dismissLoading();
                        // The response arrives on the main thread, possibly after the screen has
                        // closed, so the callback touches no views once it is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        if (jsonObject != null) {
                            if (1 == jsonObject.get("status").getAsInt()) {
                                submitProfile();
                            } else {
                                if(jsonObject.get("msg") != null){
                                    showToast(jsonObject.get("msg").getAsString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {

                        dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (e != null && e.getErrorMsg() != null) {

                            showToast(e.getErrorMsg());

                        }

                    }
                });
    }

    /**
     * Refreshes the token first, then asks for the user's profile with its token and uuid. A
     * parsed Person replaces the field and is shown. On a request or token error, refreshUi still
     * runs, so an empty form with a working save button appears.
     */
    private void loadPerson() {
        TokenManager.getInstance().refreshToken(new TokenManager.TokenCallback() {
            @Override
            public void onTokenReady(TokenEntity token) {
                // A null token returns before any request and before refreshUi, so the form is not
                // filled and no save listener is set.
                if (token == null) {
                    return;
                }
                new ServiceCreator().getService().getBrapiMe(
                        token.getToken(), token.getUuid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonObject>() {
                            @Override
                            public void showLoading() {
                                NewPerfectUserActivity.this.showLoading();
                            }

                            @Override
                            public void onSuccess(JsonObject jsonObject) {

                                dismissLoading();
                                if (isFinishing()) {
                                    return;
                                }
                                if (jsonObject != null) {

                                    MeParser personParser = null;
                                    try {

                                        personParser = new MeParser();
                                        Person person = personParser.parse(jsonObject.toString());
                                        // Replaces the whole Person, so gender, photo or birthday
                                        // set by the pickers before this response arrives are
                                        // dropped.
                                        NewPerfectUserActivity.this.person = person;
                                        refreshUi();

                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }


                                }
                            }

                            @Override
                            public void onApiError(ApiException e) {

                                dismissLoading();
                                if (isFinishing()) {
                                    return;
                                }
                                refreshUi();
                            }
                        });
            }

            @Override
            public void onError(ApiException exception) {
                if (isFinishing()) {
                    return;
                }
                refreshUi();
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Asks for a random nickname and shows it if it is not empty. It has no loading indicator, and
     * a failure is ignored, leaving the field unchanged.
     */
    private void loadNickName() {
        new ServiceCreator().getService().getRandomNickname()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {

                        if (isFinishing()) {
                            return;
                        }
                        if (jsonObject != null) {
                            String nickname = jsonObject.get("nickname").getAsString();
                            if (!TextUtils.isEmpty(nickname)) {
                                etName.setText(nickname);
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {

                    }
                });
    }

    /**
     * Must run before saving: it guarantees person is non-null and is the only place the save
     * listener is attached. Calling it again re-applies the fields and sends the Weixin request
     * again.
     */
    private void refreshUi() {
        if (person == null) {
            person = new Person();
        }


        // The birthday can only be picked during the first-run flow. For an existing user the date
        // is shown read-only.
        tvBirth.setEnabled(fromStart);
        if (!TextUtils.isEmpty(person.getAvatar())) {
            // Runs only when the fetched person has an avatar, but the image shown is the photo of
            // the person stored in AppPrefs.
            Glide.with(this)
                    .load(AppPrefs.getPerson(NewPerfectUserActivity.this).getPhoto())
                    .dontAnimate()
                    .into(avatar);

        }
        if (!TextUtils.isEmpty(initialName)) {
            etName.setText(initialName);
        }
        // A server nickname overrides the launch name. Example: initialName "A" with nickname "B"
        // shows "B".
        if (!TextUtils.isEmpty(person.getNickName())) {
            etName.setText(person.getNickName());
        }
        // Gender 1 shows 男 and 0 shows 女. Any other value leaves the label untouched, and
        // validateProfile then rejects it.
        if (person.getGender() == 1) {
            tvSex.setText("男");
        } else if (person.getGender() == 0) {
            tvSex.setText("女");
        }

        if (person.isSetBirthday()) {
            tvBirth.setText(person.getBirthDate().formatDate());
        }

        tvSave.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击保存时 发起请求
                onSaveClicked(v);

            }
        });

        // Runs after the fields are filled, so the Weixin nickname and gender, when they arrive,
        // override what the profile showed.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(snsId)) {
            //请求微信用户详情
            loadWeixinUserInfo(token, snsId);
        }
    }

    /**
     * Checks in order: nickname, then gender, then birthday. It reports only the first missing
     * item and returns false.
     */
    private boolean validateProfile() {
        if (StringUtils.isEmpty(person.getNickName())) {
            showToast("请完善姓名");
            return false;
        }
        if (person.getGender() != 0 && person.getGender() != 1) {
            showToast("请完善性别");
            return false;
        }
        if (!person.isSetBirthday()) {
            showToast("请完善生日信息");
            return false;
        }
        return true;
    }


    @OnClick(R.id.fl_perfect_avatar)
    public void chooseAvatar() {
        // Hands the avatar view to PerfectUserClickListener as kind 1. The picked file comes back
        // through onAvatarPicked.
        new PerfectUserClickListener(this, 1).onClick(avatar);
    }

    /** The picked and cropped avatar: kept as the person's photo (sent on save) and shown. */
    void onAvatarPicked(String path) {
        if (person != null) {
            person.setPhoto("file://" + path);
        }
        Glide.with(this).load(path).into(avatar);
    }

    @OnClick(R.id.tv_sex)
    public void selectSex() {
        //自定义的PickerDialog
        PickerDialog sexPicker = new PickerDialog(this);
        //String数组 存放  男  女两个值
        String[] sexArray = getResources().getStringArray(R.array.SexArray);
        //显示
        sexPicker.show();
        // 选中某项时回调
        sexPicker.setOnItemClickListener((v, pos, str) -> {
            boolean isCanceled = false;
            // The picked position is stored as the gender itself, so R.array.SexArray must list
            // items in the order refreshUi reads them (0 shown as 女, 1 as 男).
            if (person != null) {
                //选中项的位置即性别值
                person.setGender(pos);
            }
            tvSex.setText(str);
            // Returning false lets the picker handle the selection as not cancelled.
            return isCanceled;
        });
        //把性别数组传递给PickerDialog
        sexPicker.setItems(sexArray);
        //把当前tvSex的值传递给PickerDialog
        sexPicker.setSelectedItem(tvSex.getText().toString());
    }

    @OnClick(R.id.tv_birth)
    public void setBirth() {
        //自定义的布局
        BirthDatePickerDialog birthDatePickerDialog = new BirthDatePickerDialog(this, person);
        // The dialog gets the current person so it can start from the existing birthday. Only a
        // confirmed result reaches applyBirthData.
        birthDatePickerDialog.show(false, (BirthData result) -> {//显示完成确认后会回调  传回BirthData

            applyBirthData(result);
        });
    }


    private void onSaveClicked(View v) {
        confirmBeforeSave();


    }

    private void confirmBeforeSave() {
        // The dialog is skipped outside the first run, or when the birthday equals the confirmed
        // backup. Example: on the first run the backup is empty and the user picked a date, so the
        // dates differ and the dialog is shown. Once confirmed, a later tap, such as after a
        // failed save, saves directly.
        if (!fromStart || person.formatDate().equals(originalPerson.formatDate())) {
            DeepLinkUtils.trackEvent(this, "Userinfo_clicked");
            saveProfile();
            return;
        }
        // The date is recorded only when the dialog is confirmed, so after a cancel the next tap
        // asks again.
        DialogUtils.showDualButtonDialog(this, "确认生日信息",
                "生日信息仅支持填写一次，确认后不支持继续修改。请确保此信息无误：" + person.formatDate(),
                "取消", null, "确定",
                which -> saveAfterConfirm(which));
    }

    private void saveAfterConfirm(int which) {
        // The birthday is copied into the backup before saving, so it counts as confirmed even if
        // the request then fails.
        originalPerson.setBirthData(person);
        saveProfile();
    }

    private void applyBirthData(BirthData result) {
        SolarDate solarBirthday = result.getSolarBirthday();
        // A future solar date is rejected and the previous birthday stays. A result with no solar
        // date passes this check.
        if (null != solarBirthday && solarBirthday.afterThan(SolarDate.today())) {
            showToast("日期不能大于今天哦~");
            return;
        }
        if (person == null) {
            return;
        }
        person.setBirthData(result);
        tvBirth.setText(person.formatDate());
    }


    private void pickAvatarImage() {
        if (!XXPermissions.isGranted(this, "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")) {
            DeepLinkUtils.showPermissionTip("存储和相机权限使用说明：用于上传图片");
        }
        XXPermissions.with(NewPerfectUserActivity.this)
                // 申请权限
                .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            PictureHelper.Companion.getGetInstance().pickImageWithCamera(NewPerfectUserActivity.this, new Function1<List<? extends LocalMedia>, Unit>() {
                                @Override
                                public Unit invoke(List<? extends LocalMedia> localMedias) {
                                    if (localMedias != null){
                                        String path = localMedias.get(0).getCompressPath();
                                        if(TextUtils.isEmpty(path)){
                                            path = localMedias.get(0).getRealPath();
                                        }
                                        if (!TextUtils.isEmpty(path)) {
                                            person.setPhoto("file://" + path);
                                            Glide.with(NewPerfectUserActivity.this)
                                                    .load(path)
                                                    .into(avatar);
                                        }
                                    }
                                    return null;
                                }
                            });
                        } else {
                            showToast("没有存储或相机权限，无法设置头像");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            showToast("请手动授予相机权限或媒体权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(NewPerfectUserActivity.this, permissions);
                        } else {
                            showToast("相机或媒体权限授予失败");
                        }
                    }
                });
    }

    /**
     * Uploads the whole person. On success the same person is written to AppPrefs before leaving,
     * so the locally stored profile matches what was sent.
     */
    void submitProfile() {
        DeepLinkUtils.updatePersonProfile(this, person, new ApiCallback2<BaseResp>() {


            @Override
            public void showLoading() {
                NewPerfectUserActivity.this.showLoading();
            }

            @Override
            public void onError(ApiException e) {
                NewPerfectUserActivity.this.dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (e != null && e.getMessage() != null) {
                    showToast(e.getErrorMsg());
                }
            }

            @Override
            public void onComplete(BaseResp eventMessage) {

                NewPerfectUserActivity.this.dismissLoading();
                if (isFinishing()) {
                    return;
                }
                AppPrefs.saveUserPerson(NewPerfectUserActivity.this, person, true);
                if (!fromStart) {
                    // The success toast appears only when editing an existing profile, and only if
                    // the response msg is exactly "success".
                    if ("success".equals(eventMessage.get("msg"))) {
                        showToast("修改成功");
                    }
                }
                exitOrGoMain();
            }
        });

    }


    /**
     * Both branches finish this screen. Only the first run opens the main screen; otherwise the
     * activity is just taken off the app's activity stack.
     */
    private void exitOrGoMain() {
        if(fromStart){
            goToMainFrame();
        }else{
            ActivityStackUtils.removeActivity(this);
        }
        finish();

    }

    protected void goToMainFrame() {
        // Saving the app version marks the first run as done, which openGuide clears when the user
        // backs out instead.
        AppPrefs.saveAppVersion(getApplicationContext());
        Intent intent2 = new Intent();
        intent2.setClass(NewPerfectUserActivity.this, MainFrameActivity.class);
        // SINGLE_TOP reuses a main screen already at the top instead of stacking another one.
        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        NewPerfectUserActivity.this.startActivity(intent2);
        // 切换动画
        overridePendingTransition(DeepLinkUtils.getSlideInAnim(getApplicationContext()), DeepLinkUtils.getSlideOutAnim(getApplicationContext()));
        // Removes this screen and clears the tracked activity stack, so the main screen is left as
        // the entry point.
        ActivityStackUtils.removeActivity(this);
        ActivityStackUtils.clearActivities(this);

    }

    /**
     * Fills the form from Weixin: nickname into etName and person, the mapped gender, and the
     * avatar. The nickname and image URL are also saved to preferences.
     */
    public void loadWeixinUserInfo(final String mAccessToken, final String openid) {
        String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo";
        new ServiceCreator().getService().getWechatUserInfo(userInfoUrl, mAccessToken, openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {


                        if (jsonObject == null) {
                            return;
                        }

                        WeixinInfoParser parser = null;
                        WeixinInfo weixinInfo = null;
                        try {
                            parser = new WeixinInfoParser();
                            weixinInfo = parser.parse(jsonObject.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }


                        if (weixinInfo != null) {
                            String nickname = weixinInfo.getNickName();
                            etName.setText(nickname);// 默认显示微信昵称
                            // Weixin uses 2 for female and 1 for male; they map to this screen's
                            // codes 0 and 1. Any other value leaves the gender as it was.
                            if (weixinInfo.getSex() == 2) {// 1为男性，2为女性
                                if (person != null) {
                                    person.setGender(0);
                                }
                                tvSex.setText("女");
                            } else if (weixinInfo.getSex() == 1) {
                                if (person != null) {
                                    person.setGender(1);
                                }
                                tvSex.setText("男");
                            }

                            if (person != null) {
                                person.setNickName(nickname);
                            }
                            //保存微信用户昵称和头像
                            AppPrefs.saveWeixinPhotoUrl(NewPerfectUserActivity.this, nickname, weixinInfo.getHeadImgUrl());
                            Glide.with(NewPerfectUserActivity.this).load(weixinInfo.getHeadImgUrl()).placeholder(R.drawable.default_max_gray_head)
                                    .into(avatar);
                            // The Weixin picture becomes the app person's photo only when that
                            // photo is empty, so an existing photo is kept. The app person is
                            // saved to preferences either way.
                            Person msgPerson = MyApplication.getInstance().getPerson();
                            if (StringUtils.isEmpty(msgPerson.getPhoto())) {
                                msgPerson.setPhoto(weixinInfo.getHeadImgUrl());
                                if (person != null) {
                                    person.setPhoto(weixinInfo.getHeadImgUrl());
                                }

                            }

                            AppPrefs.saveUserPerson(MyApplication.getInstance().getApplicationContext(),
                                    msgPerson, true);

                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {

                    }
                });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the screen in the default way. On the first run it logs out and opens
        // the guide; otherwise it leaves without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromStart) {
                openGuide();
                return true;
            } else {
                exitOrGoMain();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    /** Takes a list handed back by a picker callback (UserListCallback). */
    public interface ListHandler {
        void handleList(List list);
    }
}
