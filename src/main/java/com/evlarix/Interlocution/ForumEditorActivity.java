/*
 * Lets the user view and edit their own profile. loadProfile fetches the profile and then the user
 * info, merges the second into the shared `profile` object and draws it with showProfile. Each
 * field row opens a picker screen with its own request code, and onActivityResult writes the
 * returned value into `profile`, sets `edited` and redraws. Saving either sends `profile` straight
 * to updateProfile or, when the grid of background images is shown, first walks the grid one image
 * at a time, uploading local files, and saves only at the end. The back arrow and the back key
 * both go through confirmExit, which asks before discarding edits.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.entity.City;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.UserInfo;
import com.evlarix.Interlocution.utils.ActivityUtils2;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.NotificationText;
import com.evlarix.Interlocution.utils.QiniuUploader;
import com.evlarix.Interlocution.utils.image.ImagePicker;
import com.evlarix.Interlocution.view.DragSquareImage.DragSquareController;
import com.evlarix.Interlocution.view.DragSquareImage.DraggableSquareView;
import com.evlarix.Interlocution.view.DragSquareListener;

import de.hdodenhof.circleimageview.CircleImageView;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.SetSexActivity;
import com.evlarix.Interlocution.activity.SetSignatureActivity;

import java.util.ArrayList;
import java.util.List;

public class ForumEditorActivity extends BaseFragmentActivity implements View.OnClickListener {

    private int lastRequest = -1;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.tv_nickName)
    TextView tvNickName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_emotion)
    TextView tvEmotion;
    @BindView(R.id.tv_hometown)
    TextView tvHometown;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_vocation)
    TextView tvVocation;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.btn_save)
    Button btnSave;
    /**
     * Working copy of the profile that picker results change and saveProfile submits. It starts as
     * an empty Person, so handlers that read it before loading finishes see defaults rather than
     * null. loadProfile replaces it, and so does the birthday result.
     */
    private Person profile = new Person();
    @BindView(R.id.voiceLayout)
    LinearLayout voiceLayout;
    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.avatarLayout)
    LinearLayout avatarLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.drag_square)
    DraggableSquareView dragSquare;
    /**
     * Created the first time showProfile sees getCanBackgrounds() == 1. While it is null, the save
     * button skips the image walk and onActivityResult forwards nothing to it.
     */
    private DragSquareController dragController;
    /**
     * Set once the grid has been filled, so the redraw after each picker result does not call
     * setImages again and overwrite what the grid now holds.
     */
    private boolean imagesLoaded;
    @BindView(R.id.voiceLine)
    View voiceLine;
    /**
     * Grid position that uploadImagesThenSave handles next: index 0 is the avatar and the
     * following indexes are backgrounds. The save button resets it to 0 before each run.
     */
    private int uploadIndex = 0;
    /**
     * Remote URLs of the background images, gathered in grid order during one upload run. They are
     * handed to profile.setBackgrounds when the run ends and cleared before the next run.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Becomes true on any RESULT_OK result, whatever its request code, and is never reset here.
     * confirmExit reads it to decide whether to ask before closing.
     */
    private boolean edited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init();

        // Views must be bound before initData and setupListeners run, because both use the bound
        // fields.
        setContentView(R.layout.activity_forum_editor_old);
        ButterKnife.bind(this);
        initData();
        setupListeners();

    }

    private void setupListeners() {
        // The label is built from HTML so that its leading asterisk is drawn in red.
        tvVoice.setText(Html.fromHtml("<font color='#ff3939'>*</font> 语音介绍"));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The image walk runs only when the profile allows backgrounds and showProfile has
                // actually created the grid. Otherwise the profile is saved directly.
                if (profile.getCanBackgrounds() == 1 && dragController != null) {
                    // 先上传本地图片，再提交资料
                    uploadIndex = 0;
                    uploadedUrls.clear();
                    // uploadImagesThenSave calls saveProfile itself once every image has been
                    // handled, so nothing is saved here.
                    uploadImagesThenSave();
                } else {
                    saveProfile();
                }
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showAvatarPicker();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmExit();
            }
        });
        // Every field row shares the activity's onClick, which switches on the view id.
        tvNickName.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvBirth.setOnClickListener(this);
        tvSign.setOnClickListener(this);
        tvEmotion.setOnClickListener(this);
        tvHometown.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvVocation.setOnClickListener(this);
        tvLabel.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
    }

    private void initData() {
        loadProfile();
    }

    /**
     * Dispatches the rows registered in setupListeners. An id without a case does nothing.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_nickName:
                if (profile != null) {
                    // Nickname and real name share SetNameActivity, told apart by the "type" extra
                    // 1 or 2. The same numbers are the request codes, so onActivityResult knows
                    // which field the returned "name" belongs to.
                    openSetName(1, profile.getNickName(), 1);
                }
                break;
            case R.id.tv_name:
                if (profile != null) {
                    openSetName(2, profile.getName(), 2);
                }
                break;
            case R.id.tv_sex:
                onSexClick();
                break;
            case R.id.tv_birth:
                openBirth();
                break;
            case R.id.tv_sign:
                openSignature();
                break;
            case R.id.tv_emotion:
                openEmotion();
                break;
            case R.id.tv_hometown:
                openHometown();
                break;
            case R.id.tv_address:
                openAddress();
                break;
            case R.id.tv_vocation:
                openProfession();
                break;
            case R.id.tv_label:
                openLabel();
                break;
            case R.id.voiceLayout:
                openVoiceIntro();
                break;

        }

    }

    /**
     * The current value is attached only when it is non-empty, so an unset field sends no "name"
     * extra at all.
     */
    private void openSetName(int type, String name, int requestCode) {
        Intent intent = new Intent(this, SetNameActivity.class);
        intent.putExtra("type", type);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("name", name);

        }
        startActivityForResult(intent, requestCode);
    }

    private void onSexClick() {
        if (profile == null) {
            return;
        }
        // Gender -1 means unset, and only then does the sex picker open directly with request 3.
        // Once gender is set, the server's certification state decides what happens. "0" offers a
        // dialog whose action opens certification under request 11, and that result is handled
        // like request 3. "1" only shows a toast that gender can no longer be changed. Any other
        // state does nothing.
        int gender = profile.getGender();
        if (gender == -1) {
            startActivityForResult(new Intent(this, SetSexActivity.class), 3);
        } else {
            ApiClient.getCertifyState(new ApiCallback<ApiResponse>() {
                @Override
                public void onComplete(int status, ApiResponse response) {
                    onResult(status, response);
                }

                @Override
                public void onPreExecute() {
                    showProgress();
                }

                public void onResult(int status, ApiResponse data) {
                    hideProgress();
                    // Nothing is shown if the screen is closing or the response is empty.
                    if (isFinishing() || data == null) {
                        return;
                    }
                    String certifyState = data.getValue("certify_state");
                    if ("0".equals(certifyState)) {
                        DialogUtils2.showConfirmDialog(ForumEditorActivity.this, "提示信息", "性别设置后不支持修改，如确需修改，请进行实名认证",
                                "实名认证", new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onClick(int whichButton) {
                                        Intent intent = new Intent();
                                        intent.setClass(ForumEditorActivity.this, UserCertifyActivity.class);
                                        intent.putExtra("targetStr", "编辑资料");
                                        startActivityForResult(intent, 11);
                                    }
                                }, "以后再说", null);
                    } else if ("1".equals(certifyState)&&profile.getGender()!=-1) {
                        showToast("性别设置后不可修改");
                    }
                }

                @Override
                public void onException(ApiException exception) {
                    hideProgress();
                }
            });


        }
    }

    private void openSignature() {
        Intent intent = new Intent(this, SetSignatureActivity.class);
        if (profile != null) {
            intent.putExtra("signature", profile.getSignature());
        }
        startActivityForResult(intent, 4);
    }

    private void openProfession() {
        startActivityForResult(new Intent(this, SetProfessionActivity.class), 5);
    }

    private void openBirth() {
        Intent intent = new Intent(this, SetBirthActivity.class);
        // The whole Person is sent here. Request 6 then swaps in the returned Person as a whole
        // rather than copying one field.
        intent.putExtra("person", profile);
        startActivityForResult(intent, 6);
    }

    private void openEmotion() {
        Intent intent = new Intent(this, SetEmotionActivity.class);
        // The current emotion is passed in, and request 7 stores whatever string comes back.
        intent.putExtra("emotion", profile.getEmotion());
        startActivityForResult(intent, 7);
    }

    /**
     * 跳转设置家乡
     */
    public void openHometown() {
        Intent intent = new Intent();
        intent.setClass(this, PickCityActivity.class);
        startActivityForResult(intent, 8);

    }

    /**
     * 跳转设置现居地
     */
    public void openAddress() {
        Intent intent = new Intent();
        intent.setClass(this, PickCityActivity.class);
        startActivityForResult(intent, 9);
    }


    public void openLabel() {
        // The label screen needs the gender as an extra, so it does not open until gender is set.
        if (profile.getGender() == -1) {
            return;
        }
        Intent intent = new Intent(this, SetLabelActivity.class);
        intent.putExtra("gender", profile.getGender());
        intent.putStringArrayListExtra("labels", profile.getLabels());
        startActivityForResult(intent, 10);
    }

    /**
     * Request 12 returns an "audioUrl" extra, which is stored without redrawing the screen.
     */
    private void openVoiceIntro() {
        Intent intent = new Intent();
        intent.setClass(this, VoiceIntroductionActivity.class);
        startActivityForResult(intent, 12);
    }

    public void showAvatarPicker() {
        String[] options = {"从相册选择", "拍照"};
        // Index 0 picks from the gallery. Every other index, including the second option, opens
        // the camera.
        DialogUtils2.showListDialog(this, "", options, (index) -> {
            if (index == 0) {
                pickFromGallery();
            } else {
                takePhoto();
            }
        });
    }

    private void pickFromGallery() {
        // Both sources crop to a square of at most 150 by 150 and report under request 1001, so
        // onActivityResult handles them in one branch.
        ImagePicker.gallery().aspectRatio(1, 1)
                .maxSize(150, 150)
                .start(this, 1001);
    }

    private void takePhoto() {
        ImagePicker.camera().aspectRatio(1, 1)
                .maxSize(150, 150)
                .start(this, 1001);
    }

    /**
     * Runs two requests in a row: the profile first, then the user info, which starts only after a
     * non-empty profile has arrived. If the first call fails or returns nothing, the second never
     * runs and the fields keep their layout text. The screen is drawn once, after both calls.
     */
    private void loadProfile() {
        ApiClient.getProfile(new ApiCallback<Person>() {
            @Override
            public void onComplete(int status, Person response) {
                onResult(status, response);
            }

            @Override
            public void onPreExecute() {

                showProgress();
            }

            public void onResult(int status, Person data) {
                hideProgress();
                if (isFinishing() || data == null) {
                    return;
                }
                profile = data;
                ApiClient.getUserInfo("", new ApiCallback<UserInfo>() {
                    @Override
                    public void onComplete(int status, UserInfo response) {
                        onResult(status, response);
                    }

                    @Override
                    public void onPreExecute() {
                        showProgress();
                    }

                    public void onResult(int status, UserInfo data) {
                        hideProgress();
                        if (isFinishing() || data == null) {
                            return;
                        }
                        // Nickname, industry and profession from the user info always overwrite
                        // the profile's values. The hometown does so only when the user info has
                        // one.
                        if (profile != null) {
                            profile.setNickName(data.getNickname());
                            profile.setIndustry(data.getIndustry());
                            profile.setProfession(data.getProfession());
                            if (data.getHometown() != null) {
                                profile.setHometown(data.getHometown());
                            }
                        }
                        setTextIfNotEmpty(data.getNickname(), tvNickName);
                        showProfile(profile);
                    }

                    @Override
                    public void onException(ApiException exception) {
                        hideProgress();
                    }
                });


            }

            @Override
            public void onException(ApiException exception) {

                hideProgress();
            }
        });
    }

    /**
     * On success it either shows the server's "notice" text in a tip dialog and finishes when that
     * is confirmed, or finishes at once. The dialog appears only when
     * DensityUtils.shouldShowNotice() allows it and a notice is present. On failure the screen
     * stays open and shows the exception message as a toast.
     */
    private void saveProfile() {
        if (profile == null) return;
        ApiClient.updateProfile(this, profile, new ApiCallback<ApiResponse>() {
            @Override
            public void onComplete(int status, ApiResponse response) {
                onResult(status, response);
            }

            @Override
            public void onPreExecute() {
                showProgress();
            }

            public void onResult(int status, ApiResponse data) {
                hideProgress();
                if (isFinishing() || data == null) {
                    return;
                }
                if (data != null && DensityUtils.shouldShowNotice() && !TextUtils.isEmpty(data.getValue("notice"))) {
                    DialogUtils2.showTipDialog(ForumEditorActivity.this, data.getValue("notice"), "确定", i -> onNoticeConfirmed(i));
                } else {
                    finishWithResult();
                }
            }

            private void onNoticeConfirmed(int i) {
                finishWithResult();
            }

            @Override
            public void onException(ApiException exception) {
                hideProgress();
                showToast(exception.getMessage());
            }
        });
    }

    /**
     * Called after loading and after most picker results, so repeated calls are expected. The grid
     * controller and its images are set up only once, and setTextIfNotEmpty leaves a label's
     * earlier text when a value is empty.
     */
    private void showProfile(Person data) {
        if (data == null) {
            return;
        }
        this.profile = data;
        // When backgrounds are allowed, the draggable grid replaces the single avatar row and its
        // first cell holds the avatar ahead of the backgrounds. For example, avatar A with
        // backgrounds [B1, B2] gives the grid [A, B1, B2]. Otherwise the avatar is loaded into the
        // round image view.
        if (profile.getCanBackgrounds() == 1) {
            dragSquare.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(dragSquare, View.VISIBLE);
            avatarLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(avatarLayout, View.GONE);
            if (dragController == null) {
                dragController = new DragSquareController(ForumEditorActivity.this, dragSquare);
                dragController.setListener(new DragSquareListener(ForumEditorActivity.this));
            }
            if (!imagesLoaded) {
                imagesLoaded = true;
                List<String> images = new ArrayList<>();
                images.add(data.getAvatar());
                images.addAll(profile.getBackgrounds());
                dragController.setImages(images);
            }
        } else {
            dragSquare.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dragSquare, View.GONE);
            avatarLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(avatarLayout, View.VISIBLE);
            if (!TextUtils.isEmpty(data.getAvatar())) {
                Glide.with(this).load(data.getAvatar()).dontAnimate().into(avatar);
            }
        }
        // The voice row and its divider line are shown or hidden together.
        if (profile.getCanAudio() == 1) {
            voiceLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(voiceLayout, View.VISIBLE);
            voiceLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(voiceLine, View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(voiceLayout, View.GONE);
            voiceLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(voiceLine, View.GONE);
        }
        setTextIfNotEmpty(data.getNickName(), tvNickName);
        setTextIfNotEmpty(data.getName(), tvName);
        StringBuilder genders = new StringBuilder();
        // Gender 1 shows "男", and any other value except -1 shows "女". For -1 the builder stays
        // empty, so the label is left untouched.
        if (data.getGender() != -1) {
            genders.append(data.getGender() == 1 ? "男" : "女");
        }
        setTextIfNotEmpty(genders.toString(), tvSex);
        if (data.isSetBirthday()) {
            setTextIfNotEmpty(data.getBirthDate().formatDate(), tvBirth);
        }
        setTextIfNotEmpty(data.getSignature(), tvSign);
        if (data.getHometown() != null) {
            setTextIfNotEmpty(data.getHometown().getAddress(), tvHometown);
        }
        // A current-city object takes precedence. The free-text address is used only when no city
        // object exists.
        if (data.getNowCity() != null) {
            setTextIfNotEmpty(data.getNowCity().getCityName(), tvAddress);
        } else if (!TextUtils.isEmpty(data.getAddress())) {
            setTextIfNotEmpty(data.getAddress(), tvAddress);
        }
        setTextIfNotEmpty(data.getEmotion(), tvEmotion);
        setTextIfNotEmpty(data.getProfession(), tvVocation);
        // Each label is followed by a space, so ["a", "b"] shows as "a b ".
        if (data.getLabels() != null && data.getLabels().size() > 0) {
            StringBuilder labels = new StringBuilder();
            for (String item : data.getLabels()) {
                labels.append(item + " ");
            }
            setTextIfNotEmpty(labels.toString(), tvLabel);
        }

    }


    /**
     * Null and empty values are skipped rather than written, so the view keeps what it showed
     * before, such as the layout's placeholder.
     */
    private void setTextIfNotEmpty(String value, TextView view) {
        if (!TextUtils.isEmpty(value)) {
            view.setText(value);
        }
    }

    private void uploadImagesThenSave() {
        if (uploadIndex == 0) {
            // 先用 position 0 作为头像
            showProgress();
            // The first cell is stored as the avatar exactly as the grid holds it, with no upload
            // step.
            profile.setAvatar(dragController.getImages().get(uploadIndex));
            uploadIndex++;
            uploadImagesThenSave();
        } else if (uploadIndex < dragController.getImages().size()) {
            String path = dragController.getImages().get(uploadIndex);
            // Empty cells add nothing to uploadedUrls, so gaps close up in the saved background
            // list.
            if (TextUtils.isEmpty(path)) {
                uploadIndex++;
                uploadImagesThenSave();
                return;
            }
            if (path.startsWith("file")) {
                // 本地文件，上传到七牛
                QiniuUploader.uploadFile(MyApplication.getInstance().getApplicationContext(),
                        path.substring(path.indexOf("file") + 7), "", new ApiCallback<QiniuUploadResp>() {
                            @Override
                            public void onComplete(int status, QiniuUploadResp response) {
                                onResult(status, response);
                            }

                            public void onResult(int status, QiniuUploadResp result) {
                                // The walk moves on only from inside this callback, so uploads run
                                // strictly one after another and the URLs keep grid order.
                                uploadedUrls.add(result.getUrl());
                                uploadIndex++;
                                uploadImagesThenSave();
                            }

                            @Override
                            public void onException(ApiException exception) {
                                // A failure ends the walk here: the index is not advanced and
                                // nothing is saved. The next tap on save starts again from index 0
                                // with an emptied list.
                                showToast("图片上传失败，请检查网络");
                                hideProgress();
                            }

                            @Override
                            public void onPreExecute() {
                            }
                        });
            } else {
                // 已经是远程URL，直接使用
                uploadedUrls.add(path);
                uploadIndex++;
                uploadImagesThenSave();
            }
        } else {
            hideProgress();
            // 全部上传完毕，提交
            profile.setBackgrounds(uploadedUrls);
            saveProfile();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default finish does not run and
        // confirmExit decides instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no edits the screen finishes at once. With edits it asks first: confirm finishes,
     * cancel does nothing. Leaving this way never sets a result code, unlike finishWithResult.
     */
    private void confirmExit() {
        if (!edited) {
            finish();
            return;
        }
        DialogUtils2.showConfirmDialog(this, "提醒", "您有未保存的信息，确定退出吗？", "确定",
                i -> onExitConfirmed(i), "取消", i -> noOp(i));
    }

    private static void noOp(int i) {
    }

    private void onExitConfirmed(int i) {
        finish();
    }

    /**
     * Reached only after a successful save. It sends the profile-changed notice, then sets
     * RESULT_OK before finishing so the calling screen receives it.
     */
    private void finishWithResult() {
        ActivityUtils2.notifyProfileChanged(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the grid controller first, when one exists, so the grid can handle
        // its own requests. The routing below still runs for the same result.
        if (dragController != null) {
            dragController.onActivityResult(requestCode, resultCode, data);
        }

        // Results below are routed by request code into profile, and most branches redraw. Any OK
        // result counts as an edit, even one meant only for the grid.
        if (resultCode == RESULT_OK) {
            edited = true;
            if (requestCode == 1) {
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    profile.setNickName(name);
                    showProfile(profile);
                }
            } else if (requestCode == 2) {
                String realName = data.getStringExtra("name");
                int gender = data.getIntExtra("gender", -1);
                // The real-name screen may also return a gender. -1 means the extra is absent, and
                // the current gender is kept.
                if (gender != -1) {
                    profile.setGender(gender);
                }
                if (!TextUtils.isEmpty(realName)) {
                    profile.setName(realName);
                    showProfile(profile);
                }
            } else if (requestCode == 3 || requestCode == 11) {
                // Unlike request 2, the value is stored even when the extra is missing, in which
                // case gender becomes -1.
                int gender = data.getIntExtra("gender", -1);
                profile.setGender(gender);
                showProfile(profile);
            } else if (requestCode == 4) {
                String tag = data.getStringExtra("signature");
                profile.setSignature(tag);
                showProfile(profile);
            } else if (requestCode == 5) {
                String vocation = data.getStringExtra("profession");
                profile.setProfession(vocation);
                showProfile(profile);
            } else if (requestCode == 6) {
                Person person = (Person) data.getSerializableExtra("person");
                if (person != null) {
                    profile = person;
                    showProfile(profile);
                }
            } else if (requestCode == 7) {
                String emotion = data.getStringExtra("emotion");
                profile.setEmotion(emotion);
                showProfile(profile);
            } else if (requestCode == 8) {
                if (data == null) {
                    return;
                }
                City province = (City) data.getSerializableExtra("data");
                profile.setHometown(province);
                showProfile(profile);
            } else if (requestCode == 9) {
                if (data == null) {
                    return;
                }
                City address = (City) data.getSerializableExtra("data");
                profile.setNowCity(address);
                showProfile(profile);
            } else if (requestCode == 10) {
                ArrayList<String> tags = (ArrayList<String>) data.getSerializableExtra("labels");
                profile.setLabels(tags);
                showProfile(profile);
            } else if (requestCode == 12) {
                if (data == null) {
                    return;
                }
                String audioUrl = data.getStringExtra("audioUrl");
                profile.setAudioUrl(audioUrl);

            }
        }
        // The image picker is handled apart from the block above because a failed or cancelled
        // pick also needs a message.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                String imagePath = "file://" + ImagePicker.getResultFile(data).getAbsolutePath();
                profile.setAvatar(imagePath);
                Glide.with(this).load(imagePath).into(avatar);
            } else {
                int error = ImagePicker.getError(data);
                // Error 1 shows a selection-failed toast and error 2 asks for the needed
                // permission. Any other error code passes silently.
                if (error == 1) {
                    showToast(NotificationText.TextFormatter.format("选择头像失败"));
                } else if (error == 2) {
                    showToast(NotificationText.TextFormatter.format("无法选择头像, 请允许相关权限"));
                }
            }
        }


    }
}
