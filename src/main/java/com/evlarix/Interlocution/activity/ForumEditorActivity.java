/*
 * Edits the current user's profile. On create it loads user info and then profile details through
 * two chained API calls, and shows them with showPerson. Each row opens a sub-activity under a
 * fixed request code, and onActivityResult writes the result into the shared person object and
 * redraws it. Saving either runs uploadBackgrounds first, which walks the drag grid's images one
 * by one and uploads the local ones before calling saveProfile, or calls saveProfile directly.
 * Avatar changes go through a permission check, a gallery pick or camera capture, and a square
 * crop before person's photo is set.
 */
package com.evlarix.Interlocution.activity;

import kotlin.Unit;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResult;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.entity.City;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.ProfileEntity;
import com.evlarix.Interlocution.utils.ActivityUtils;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.CacheDirs;
import com.evlarix.Interlocution.utils.CameraUtils;
import com.evlarix.Interlocution.utils.DialogUtil;
import com.evlarix.Interlocution.utils.MessageDialog;
import com.evlarix.Interlocution.utils.PhotoUtils;
import com.evlarix.Interlocution.utils.QiniuUploader;
import com.evlarix.Interlocution.view.DragImageListener;
import com.evlarix.Interlocution.view.DragSquareImage.DragSquareController;
import com.evlarix.Interlocution.view.DragSquareImage.DraggableSquareView;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import com.evlarix.Interlocution.PickCityActivity;
import com.evlarix.Interlocution.SetBirthActivity;
import com.evlarix.Interlocution.SetEmotionActivity;
import com.evlarix.Interlocution.SetLabelActivity;
import com.evlarix.Interlocution.SetNameActivity;
import com.evlarix.Interlocution.UserCertifyActivity;
import com.evlarix.Interlocution.VoiceIntroductionActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForumEditorActivity extends BaseFragmentActivity implements View.OnClickListener{

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Built lazily in showPerson, and only when the profile allows backgrounds. It stays null
     * otherwise, and the save button and onActivityResult use that null to tell whether the
     * draggable grid is in use.
     */
    private DragSquareController dragController;
    @BindView(R.id.dragSquare)
    DraggableSquareView dragSquare;
    @BindView(R.id.avatar_layout)
    LinearLayout avatarLayout;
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
    @BindView(R.id.tv_hometown)
    TextView tvHometown;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_emotion)
    TextView tvEmotion;
    @BindView(R.id.tv_vocation)
    TextView tvVocation;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.voiceLayout)
    LinearLayout voiceLayout;
    @BindView(R.id.voiceLine)
    View voiceLine;

    /**
     * Starts as an empty Person and is replaced by the loaded one. Every edit mutates it, and
     * saveProfile sends it as it stands.
     */
    private Person person = new Person();
    /**
     * Set the first time images are pushed into dragController, so later showPerson calls don't
     * overwrite the user's arrangement.
     */
    private boolean backgroundsLoaded;
    /**
     * Cursor into dragController's image list while uploadBackgrounds runs. Index 0 is the avatar
     * slot, and each save click resets the cursor to 0.
     */
    private int backgroundIndex = 0;
    /**
     * Remote URLs for grid entries 1 onward, collected in grid order. Each save click clears the
     * list, so a retry after a failed upload starts over.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * Becomes true once any sub-activity returns RESULT_OK. confirmExit reads it to decide whether
     * leaving needs confirmation.
     */
    private boolean hasUnsavedChanges = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_editor);
        // Must run before initData and setListeners, because both touch the @BindView fields, and
        // loadProfile's callbacks later write into them.
        ButterKnife.bind(this);
        initData();
        setListeners();
    }

    private void setListeners() {
        // Renders the label with a red asterisk in front of it through HTML markup.
        tvVoice.setText(Html.fromHtml("<font color='#ff3939'>*</font> 语音介绍"));
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uploads only when backgrounds are enabled and the grid was actually built. In
                // that case the cursor and URL list are reset before starting. Otherwise the
                // profile is saved as is, with any photo already set by an avatar crop.
                if(person.getCanBackgrounds()==1&&dragController!=null){
                    backgroundIndex = 0;
                    uploadedUrls.clear();
                    uploadBackgrounds();
                }else saveProfile();
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAvatarChoice();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        // The remaining rows share the activity's own onClick switch.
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

    @Override
    public void onClick(View v) {
        // Request codes used below, which onActivityResult depends on: 1 nickname, 2 name, 3
        // gender, 4 signature, 5 profession, 6 birth, 7 emotion, 8 hometown, 9 current city, 10
        // labels, 11 certification, 12 voice.
        switch (v.getId()) {
            case R.id.tv_nickName:
                if (person != null) {
                    startSetName(1, person.getNickName(), 1);
                }
                break;

            case R.id.tv_name:
                if (person != null) {
                    startSetName(2, person.getName(), 2);
                }
                break;
            case R.id.tv_sex:
                editGender();
                break;
            case R.id.tv_sign:
                editSignature();
                break;
            case R.id.tv_birth:
                editBirth();
                break;
            case R.id.tv_emotion:
                editEmotion();
                break;
            case R.id.tv_hometown:
                pickHometown();
                break;
            case R.id.tv_address:
                pickNowCity();
                break;
            case R.id.tv_vocation:
                editProfession();
                break;
            case R.id.tv_label:
                editLabels();
                break;
            case R.id.voiceLayout:
                editVoiceIntroduction();
                break;
            default:
                break;
        }
    }
    /**
     * Passes type as the "type" extra, which is 1 from the nickname row and 2 from the name row.
     * The "name" extra is added only when non-empty, so a null or empty name leaves it absent.
     */
    private void startSetName(int type, String name, int requestCode) {
        Intent intent = new Intent(this, SetNameActivity.class);
        intent.putExtra("type", type);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("name", name);
        }
        startActivityForResult(intent, requestCode);
    }
    private void editGender() {
        if (person == null) {
            return;
        }
        // A gender of -1 means unset, and showPerson then shows no gender. An unset gender opens
        // the picker under code 3. Otherwise the certification state is fetched: "0" offers a
        // dialog that opens UserCertifyActivity under code 11, "1" shows a toast, and any other
        // value does nothing.
        if (person.getGender() == -1) {
            startActivityForResult(new Intent(this, SetSexActivity.class), 3);
        } else {
            QuestionApi.getCertifyState(new ApiCallback<ApiResult>() {
                @Override
                public void onPreExecute() {
                    showProgress();
                }

                @Override
                public void onComplete(int id, final ApiResult result) {
                    hideProgress();
                    // Skips the dialog when the activity is already closing or the call returned
                    // nothing.
                    if (isFinishing() || result == null) {
                        return;
                    }
                    String certifyState = result.getString("certify_state");
                    if ("0".equals(certifyState)) {
                        DialogUtil.showConfirmDialog(ForumEditorActivity.this, "提示信息", "性别设置后不支持修改，如确需修改，请进行实名认证", "实名认证", new MessageDialog.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent();
                                intent.setClass(ForumEditorActivity.this, UserCertifyActivity.class);
                                intent.putExtra("targetStr", "编辑资料");
                                // The result of code 11 is handled like code 3, so a gender
                                // returned from certification is applied directly.
                                startActivityForResult(intent, 11);
                            }
                        }, "以后再说", null);

                    } else if ("1".equals(certifyState)) {
                        if(person.getGender()!=-1){
                            showToast("性别设置后不可修改");
                        }
                    }
                }

                @Override
                public void onException(ApiException e) {
                    hideProgress();
                }
            });

        }
    }

    private void editSignature() {
        Intent intent = new Intent(this, SetSignatureActivity.class);
        if (person != null) {
            intent.putExtra("signature", person.getSignature());
        }
        startActivityForResult(intent, 4);
    }

    // 编辑职业
    private void editProfession() {
        Intent intent = new Intent(this, SetProfessionActivity.class);
        startActivityForResult(intent, 5);
    }

    private void editBirth() {
        Intent intent = new Intent(this, SetBirthActivity.class);
        // Sends the whole person. Code 6 returns a Person that showPerson adopts in place of the
        // current object, rather than copying one field.
        intent.putExtra("person", person);
        startActivityForResult(intent, 6);
    }

    private void editEmotion() {
        Intent intent = new Intent(this, SetEmotionActivity.class);
        intent.putExtra("emotion", person.getEmotion());
        startActivityForResult(intent, 7);
    }
    /**
     * Both city pickers open the same activity; only the request code, 8 here and 9 below, tells
     * hometown from current city.
     */
    public void pickHometown(){
        Intent intent = new Intent();
        intent.setClass(this,PickCityActivity.class);
        startActivityForResult(intent, 8);
    }
    public void pickNowCity(){
        Intent intent = new Intent();
        intent.setClass(this,PickCityActivity.class);
        startActivityForResult(intent, 9);
    }

    // 编辑标签
    public void editLabels() {
        // Labels need a gender, so this returns silently while gender is -1. The gender is passed
        // along with the current labels.
        if(person.getGender()==-1)return;
        Intent intent = new Intent(this, SetLabelActivity.class);
        intent.putExtra("gender", person.getGender());
        intent.putStringArrayListExtra("labels", person.getLabels());
        startActivityForResult(intent, 10);
    }

    // 编辑语音介绍
    private void editVoiceIntroduction() {
        Intent intent = new Intent();
        intent.setClass(this, VoiceIntroductionActivity.class);
        // The code 12 result only stores the audio URL. No view is refreshed for it.
        startActivityForResult(intent, 12);
    }

    public void showAvatarChoice(){
        // Item index 0 is the gallery and index 1 is the camera.
        DialogUtil.showItemsDialog(ForumEditorActivity.this, "",new String[]{"从相册选择","拍照"}, index -> {
            onAvatarChoice(index);
        });
    }

    private void onAvatarChoice(int index) {
        if (index == 0) {
            requestStoragePermission();
        } else {
            // Before Marshmallow there is no runtime prompt, so an existing camera permission is
            // checked and a settings dialog is shown if it is missing. Newer versions request the
            // permission through AndPermission.
            if (AppUtils.isBelowMarshmallow()) {
                if (CameraUtils.hasCameraPermission(this)) {
                    pickImageFromCamera();// 点击拍照
                } else {
                    // 没有摄像权限，直接显示提示信息
                    DialogUtil.showPermissionSettingDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", Collections.singletonList(Manifest.permission.CAMERA));
                }
            } else {
                requestCameraPermission();
            }
        }
    }
    /**
     * 获取拍照权限
     */
    private void requestCameraPermission() {
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted(list -> onCameraPermissionGranted(list))
            .onDenied(list -> onCameraPermissionDenied(list))
            .start();
    }
    private void onCameraPermissionGranted(List<String> permissions) {
        pickImageFromCamera();
    }

    private void onCameraPermissionDenied(List<String> permissions) {
        // hasAlwaysDeniedPermission separates a permanent refusal, which can only be undone in
        // settings, from a plain one. A plain refusal gets a retry dialog that asks again.
        if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{Manifest.permission.CAMERA})) {
            // 硬拒绝
            DialogUtil.showPermissionSettingDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", permissions);
        } else {
            // 软拒绝
            DialogUtil.showPermissionRetryDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", this::retryCameraPermission);
        }
    }

    /**
     * The int argument is unused; it only matches the retry listener's signature.
     */
    private void retryCameraPermission(int n) {
        requestCameraPermission();
    }

    /**
     * 获取存储权限
     */
    private void requestStoragePermission() {
        // Gallery access is gated on WRITE_EXTERNAL_STORAGE; once granted it goes straight to the
        // picker.
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted(list -> onStoragePermissionGranted(list))
            .onDenied(list -> onStoragePermissionDenied(list))
            .start();
    }
    private void onStoragePermissionGranted(List<String> permissions) {
        pickImageFromGallery();
    }

    private void onStoragePermissionDenied(List<String> permissions) {
        if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            // 硬拒绝
            DialogUtil.showPermissionSettingDialog(this, "需要存储权限", "没有存储权限，无法设置头像", permissions);
        } else {
            // 软拒绝
            DialogUtil.showPermissionRetryDialog(this, "需要存储权限", "没有存储权限，无法设置头像", this::retryStoragePermission);
        }
    }

    private void retryStoragePermission(int n) {
        requestStoragePermission();
    }

    private void pickImageFromGallery() {
        // PhotoUtils takes a Kotlin function type, so the Java callbacks return Unit and pass back
        // null.
        PhotoUtils.pickFromGallery(this, (imageUri, imageFile, error) -> {
            return onGalleryImagePicked(imageUri, imageFile, error);
        });
    }

    private Unit onGalleryImagePicked(Uri imageUri, Boolean imageFile, String error) {
        // Crops only when the pick reports success, to a 1:1 aspect at 300x300 output. A failed
        // pick does nothing.
        if (imageFile) {
            PhotoUtils.crop(this).setAspect(1, 1).setOutputSize(300, 300).start(imageUri, (imageUri1, imageFile1, error1) -> {
                return onAvatarCropped(imageUri1, imageFile1, error1);
            });
        }
        return null;
    }

    private Unit onAvatarCropped(Uri uri, Boolean imageFile, String error) {
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            String avatarFilePath = AppUtils.saveBitmap(bitmap, CacheDirs.IMAGE_DIR);
            person.setPhoto("file://" + avatarFilePath);
            Glide.with(this).load(uri).into(avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void pickImageFromCamera() {
        PhotoUtils.takePhoto(this, (imageUri, imageFile, error) -> {
            return onCameraImageCaptured(imageUri, imageFile, error);
        });
    }

    /**
     * Same flow as the gallery pick: crop to 1:1 at 300x300 only when capture succeeded.
     */
    private Unit onCameraImageCaptured(Uri imageUri, Boolean imageFile, String error) {
        if (imageFile) {
            PhotoUtils.crop(this).setAspect(1, 1).setOutputSize(300, 300).start(imageUri, (imageUri1, imageFile1, error1) -> {
                return onCameraImageCropped(imageUri1, imageFile1, error1);
            });
        }
        return null;
    }

    /**
     * Same steps as onAvatarCropped, for the camera branch.
     */
    private Unit onCameraImageCropped(Uri uri, Boolean imageFile, String error) {
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            String avatarFilePath = AppUtils.saveBitmap(bitmap, CacheDirs.IMAGE_DIR);
            person.setPhoto("file://" + avatarFilePath);
            Glide.with(this).load(uri).into(avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Two steps. User info replaces person; then the profile call fills in the nickname, the audio
     * and background flags, and the backgrounds, and then showPerson runs. If either call fails or
     * returns null, the screen keeps its layout defaults and the chain stops there.
     */
    private void loadProfile() {
        QuestionApi.getUserInfo(new ApiCallback<Person>(){
            @Override
            public void onPreExecute() {
                showProgress();
            }

            @Override
            public void onComplete(int id, Person person) {
                hideProgress();
                if (isFinishing() || person == null) {
                    return;
                }
                ForumEditorActivity.this.person = person;
                QuestionApi.getProfile("", new ApiCallback<ProfileEntity>() {
                    @Override
                    public void onPreExecute() {
                        showProgress();
                    }

                    @Override
                    public void onComplete(int id, ProfileEntity profile) {
                        hideProgress();
                        if (isFinishing() || profile == null) {
                            return;
                        }
                        if(ForumEditorActivity.this.person!=null){
                            ForumEditorActivity.this.person.setNickName(profile.getNickName());
                            ForumEditorActivity.this.person.setCanAudio(profile.getSet_audio());
                            ForumEditorActivity.this.person.setCanBackgrounds(profile.getSet_backgrounds());
                            // Backgrounds are replaced only when the profile supplies a list.
                            // Otherwise the ones from user info are kept.
                            if(profile.getBackgrounds()!=null){
                                ForumEditorActivity.this.person.setBackgrounds(profile.getBackgrounds());
                            }
                        }
                        setTextIfNotEmpty(profile.getNickName(), tvNickName);
                        ForumEditorActivity.this.showPerson(ForumEditorActivity.this.person);
                    }

                    @Override
                    public void onException(ApiException e) {
                        hideProgress();
                    }
                });
            }

            @Override
            public void onException(ApiException e) {
                hideProgress();
            }
        });
    }


    /**
     * Posts person. On success it finishes with a result, showing the server's notice first when
     * AppUtils.shouldShowNotice() allows it and the notice is non-empty. A failure shows the error
     * message and leaves the screen open so the user can save again.
     */
    private void saveProfile() {
        if (person == null) {
            return;
        }
        QuestionApi.updateUserInfo(this, person, new ApiCallback<ApiResult>() {
            @Override
            public void onPreExecute() {
                showProgress();
            }

            @Override
            public void onComplete(int id, final ApiResult result) {
                hideProgress();
                if (ForumEditorActivity.this.isFinishing() || result == null) {
                    return;
                }
                if (result != null && AppUtils.shouldShowNotice()) {
                    if(!TextUtils.isEmpty(result.getString("notice"))){
                        DialogUtil.showNoticeDialog(ForumEditorActivity.this, result.getString("notice"), "确定", this::onNoticeConfirmed);
                    }else finishWithResult();
                }else finishWithResult();
            }

            // A method of the anonymous callback itself, referenced above as
            // this::onNoticeConfirmed. The screen closes only after the notice is acknowledged.
            private void onNoticeConfirmed(int num) {
                finishWithResult();
            }

            @Override
            public void onException(ApiException e) {
                hideProgress();
                showToast(e.getMessage());
            }

        });

    }

    /**
     * Adopts its argument as person, so the code 6 result replaces the object. It then switches
     * between the drag grid and the single avatar by the background flag, shows or hides the voice
     * row by the audio flag, and fills the text rows. Because setTextIfNotEmpty skips empty
     * values, a field cleared to empty keeps its old text on screen.
     */
    private void showPerson(Person person_) {
        if (person_ == null) {
            return;
        }
        person = person_;

        if (person.getCanBackgrounds() == 1) {
            dragSquare.setVisibility(View.VISIBLE);
            avatarLayout.setVisibility(View.GONE);

            // The controller is built once and images are only pushed into it the first time,
            // guarded by backgroundsLoaded. Later calls, made after each edit, therefore don't
            // reset the user's arrangement.
            if (dragController == null) {
                dragController = new DragSquareController(this, dragSquare);
                dragController.setListener(new DragImageListener(this));
            }

            if (!backgroundsLoaded) {
                backgroundsLoaded = true;
                ArrayList<String> items = new ArrayList<>();
                // The avatar goes first and the backgrounds after it, so grid index 0 is the
                // avatar. uploadBackgrounds relies on this when it takes index 0 as the photo.
                items.add(person_.getAvatar());
                items.addAll(person.getBackgrounds());
                dragController.setImages(items);
            }
        } else {
            dragSquare.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(person_.getAvatar())) {
                Glide.with(this)
                    .load(person_.getAvatar())
                    .dontAnimate()
                    .into(avatar);
            }
        }

        if (person.getCanAudio() == 1) {
            voiceLayout.setVisibility(View.VISIBLE);
            voiceLine.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
            voiceLine.setVisibility(View.GONE);
        }

        setTextIfNotEmpty(person_.getNickName(), tvNickName);
        setTextIfNotEmpty(person_.getName(), tvName);

        StringBuilder stringBuilder = new StringBuilder();
        if (person_.getGender() != -1) {
            // Gender 1 shows the first label and any other value except -1 shows the second. A
            // value of -1 leaves the builder empty, so the row is not changed.
            stringBuilder.append(person_.getGender() == 1 ? "男" : "女");
        }
        setTextIfNotEmpty(stringBuilder.toString(), tvSex);

        // The birth date is formatted only when a birthday has been set.
        if (person_.isSetBirthday()) {
            setTextIfNotEmpty(person_.getBirthDate().formatDate(), tvBirth);
        }
        setTextIfNotEmpty(person_.getSignature(), tvSign);

        if (person_.getHometown() != null) {
            setTextIfNotEmpty(person_.getHometown().getAddress(), tvHometown);
        }
        // A picked current city takes priority. The plain address string is the fallback when no
        // city object is present.
        if (person_.getNowCity() != null) {
            setTextIfNotEmpty(person_.getNowCity().getCity(), tvAddress);
        }else if(!TextUtils.isEmpty(person_.getAddress())){
            setTextIfNotEmpty(person_.getAddress(), tvAddress);
        }
        setTextIfNotEmpty(person_.getEmotion(),tvEmotion);
        setTextIfNotEmpty(person_.getProfession(),tvVocation);
        if(person_.getLabels()!=null&&person_.getLabels().size()>0){
            StringBuilder labels = new StringBuilder();
            for (String label: person_.getLabels()) {
                // Each label is followed by a space; for example, ["a","b"] becomes "a b " with a
                // trailing space.
                labels.append(label + " ");
            }
            setTextIfNotEmpty(labels.toString(), tvLabel);
        }
    }

    private void setTextIfNotEmpty(String text, TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    private void uploadBackgrounds(){
        if(backgroundIndex==0){
            showProgress();
            // The photo here is whatever the grid holds at slot 0.
            person.setPhoto(dragController.getImages().get(backgroundIndex));
            backgroundIndex++;
            uploadBackgrounds();
        }else if(backgroundIndex<dragController.getImages().size()){
            String path = dragController.getImages().get(backgroundIndex);
            if(TextUtils.isEmpty(path)){
                backgroundIndex++;
                uploadBackgrounds();
                return;
            }
            // Paths without the "file" prefix are taken as already remote and stored unchanged.
            // The recursion continues synchronously for them.
            if(!path.startsWith("file")){
                uploadedUrls.add(path);
                backgroundIndex++;
                uploadBackgrounds();
            }else{
                QiniuUploader.uploadFile(MyApplication.getInstance().getApplicationContext(), path.substring(7),"", new ApiCallback<QiniuUploadResp>(){
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onException(ApiException e) {
                        // A failed upload stops the walk. Nothing is saved, and the next save
                        // click starts again from index 0.
                        showToast("图片上传失败，请检查网络");
                        hideProgress();
                    }

                    @Override
                    public void onComplete(int id, QiniuUploadResp ret) {
                        uploadedUrls.add(ret.getUrl());
                        backgroundIndex++;
                        uploadBackgrounds();//递归获取下一张
                    }
                });
            }
        }else{
            hideProgress();
            person.setBackgrounds(uploadedUrls);
            saveProfile();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same check as the back icon. Returning true
        // consumes the key, so the default finish does not run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no recorded changes it finishes at once. Otherwise it asks first, and the cancel
     * listener does nothing, so the dialog just closes.
     */
    private void confirmExit() {
        if (!hasUnsavedChanges) {
            finish();
            return;
        }
        DialogUtil.showConfirmDialog(this, "提醒", "您有未保存的信息，确定退出吗？", "确定", new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        }, "取消", new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(int which) {

            }
        });
    }
    /**
     * Notifies other parts of the app that the profile changed, then returns RESULT_OK to the
     * caller before closing.
     */
    private void finishWithResult() {
        ActivityUtils.notifyProfileUpdated(this);
        setResult(RESULT_OK);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grid controller sees every result first, whatever its code, so results for its own
        // image picks reach it. Any RESULT_OK, including those, marks unsaved changes.
        if (dragController != null) {
            dragController.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            hasUnsavedChanges = true;
            if (requestCode == 1) {
                // The nickname is applied only when non-empty.
                String nickName = data.getStringExtra("name");
                if (!TextUtils.isEmpty(nickName)) {
                    person.setNickName(nickName);
                    showPerson(person);
                }
            }
            else if (requestCode == 2) {
                String name = data.getStringExtra("name");
                // The name result may also carry a gender. The default -1 means it is absent and
                // leaves the current gender unchanged.
                int gender = data.getIntExtra("gender", -1);
                if (gender != -1) {
                    person.setGender(gender);
                }
                if (!TextUtils.isEmpty(name)) {
                    person.setName(name);
                    showPerson(person);
                }
            }
            else if (requestCode == 3 || requestCode==11) {
                // Codes 3 and 11 both apply a gender. A missing extra sets it to -1, which counts
                // as unset.
                int gender = data.getIntExtra("gender", -1);
                person.setGender(gender);
                showPerson(person);
            }
            else if (requestCode == 4) {
                String sign = data.getStringExtra("signature");
                person.setSignature(sign);
                showPerson(person);
            }
            else if (requestCode == 5) {
                String profession = data.getStringExtra("profession");
                person.setProfession(profession);
                showPerson(person);
            }
            else if (requestCode == 6) {
                // The returned Person is adopted whole through showPerson instead of having one
                // field copied into it.
                Person person_ = (Person)data.getSerializableExtra("person");
                if (person_ != null) {
                    showPerson(person_);
                }
            }else if(requestCode == 7){
                String emotion = data.getStringExtra("emotion");
                person.setEmotion(emotion);
                showPerson(person);
            }else if(requestCode == 8){
                // City results are ignored when no data intent came back.
                if(data == null)return;
                City hometown = (City) data.getSerializableExtra("data");
                person.setHometown(hometown);
                showPerson(person);
            }else if(requestCode == 9){
                if(data == null)return;
                City nowCity = (City) data.getSerializableExtra("data");
                person.setNowCity(nowCity);
                showPerson(person);
            }else if(requestCode == 10){
                // The labels extra is cast without a check, and null is stored as it is.
                ArrayList<String> labels = (ArrayList<String>) data.getSerializableExtra("labels");
                person.setLabels(labels);
                showPerson(person);
            }else if(requestCode == 12){
                // Only person's audio URL is updated. No row shows it.
                if(data == null)return;
                String audioUrl = data.getStringExtra("audioUrl");
                person.setAudioUrl(audioUrl);
            }
        }
    }
}
