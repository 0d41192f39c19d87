/*
 * Shows a feedback conversation for this device and lets the user send either text or one picture
 * into it. onCreate binds the views, and setupRecyclerView then loads the first page.
 * Pull-to-refresh and load-more call loadFeedback with the tracked lastMsgId or firstMsgId, and
 * each response moves those ids and adds its items to the adapter. A picture passes through a
 * permission check, then the picker or camera, then ImageUploader, whose callback builds an image
 * URL and calls sendFeedback. content and imageUrl are shared state read by sendFeedback, so each
 * path sets both before calling it.
 */
package com.evlarix.Interlocution.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermissionCallback;
import com.luck.picture.lib.entity.LocalMedia;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.adapter.FeedbackMessageAdapter;
import com.evlarix.Interlocution.api.ApiCallback2;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.FeedbackList;
import com.evlarix.Interlocution.api.parser.FeedbackParser;
import com.evlarix.Interlocution.api.parser.FeedbackMsgParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.ApiService;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.FeedBackBody;
import com.evlarix.Interlocution.entity.FeedbackMsg;
import com.evlarix.Interlocution.utils.AppInfo;
import com.evlarix.Interlocution.utils.ImageUploader;
import com.evlarix.Interlocution.utils.PrefsManager;
import com.evlarix.Interlocution.utils.StatusBarUtils;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.imageselect.ImageLoaderManager;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Description : 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    IRecyclerView recyclerview;
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.send)
    Button send;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;

    /**
     * Id of the last item from the initial or latest refresh load, passed as minId on refresh. It
     * stays 0 until a non-empty load arrives.
     */
    private int lastMsgId = 0;
    /**
     * Id of the first item from the initial or latest load-more page, passed as maxId by loadMore.
     */
    int firstMsgId = 0;
    FeedbackMessageAdapter adapter;

    /**
     * Text to submit. sendFeedback sends it as a "text" message when it is non-empty and otherwise
     * falls back to imageUrl.
     */
    String content = "";
    private String imageUrl = "";

    /**
     * The picked list goes to onGalleryResult, which passes it on to the upload path.
     */
    private void openGallery() {
        ImageLoaderManager.PictureHelper.getLazyInstance().pickImage(this, list -> onGalleryResult(list));
    }

    private void requestCameraPermission() {
        // The usage notice appears only while the permission is still missing, just before the
        // system prompt.
        if (!XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            DeepLinkUtils.showTopToast("相机权限使用说明：用于发送图片");
        }
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // allGranted is false when only part of the request was granted, and the
                        // camera then stays closed.
                        if (allGranted) {
                            openCamera();
                        } else {
                            showToast("没有拍照权限，再好的颜也拍不出来");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // A permanent denial opens the app's system permission settings. An
                        // ordinary denial does nothing on this camera path, whereas the storage
                        // path shows a toast.
                        if (doNotAskAgain) {
                            showToast("请手动授予相机权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(FeedbackActivity.this, permissions);
                        }
                    }
                });
    }

    /**
     * Same flow as requestCameraPermission, but for READ_MEDIA_IMAGES, and it ends in openGallery.
     */
    private void requestStoragePermission() {
        if (!XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_IMAGES)) {
            DeepLinkUtils.showTopToast("存储权限使用说明：用于发送图片");
        }
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_MEDIA_IMAGES)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            openGallery();
                        } else {
                            showToast("没有存储权限，无法设置头像");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            showToast("请手动授予存储权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(FeedbackActivity.this, permissions);
                        } else {
                            showToast("存储权限授予失败");
                        }
                    }
                });
    }

    /**
     * The header is inflated on every call but added only while the header container is empty, so
     * repeated calls never stack two headers.
     */
    private void addHeaderView() {
        View header = View.inflate(this, R.layout.item_feedback_header, null);
        if (recyclerview.getHeaderContainer().getChildCount() == 0) {
            recyclerview.addHeaderView(header);
        }
    }

    void showPhotoSourceDialog() {
        String[] photoWay = new String[]{"从相册选择", "拍照"};
        // Index 0 means the album and any other index means the camera; onPhotoSourceSelected
        // routes the choice.
        DialogUtils.showItemsDialog(this, "", photoWay, i -> onPhotoSourceSelected(i));
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // The adapter is created and set before loadFeedback runs, so the response always has an
        // adapter to fill.
        adapter = new FeedbackMessageAdapter(this);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
        // The refresh header is 80dp tall, converted to pixels for the layout params.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeepLinkUtils.dipToPx(this, 80)));
        recyclerview.setRefreshHeaderView(headerView);
        recyclerview.setIAdapter(adapter);
        addHeaderView();
        // lastMsgId is still 0 here, so this is loadFeedback(0, 0), which takes the branch that
        // sets both ids.
        loadFeedback(0, lastMsgId);
    }

    private void setListeners() {
        recyclerview.setOnLoadMoreListener(() -> loadMore());
        recyclerview.setOnRefreshListener(() -> refresh());
        ivPhoto.setOnClickListener(view -> onPhotoClick(view));
        send.setOnClickListener(view -> onSendClick(view));
    }

    private void onPhotoSourceSelected(int index) {
        if (index == 0) {
            // 相册
            requestStoragePermission();
        } else {
            // 相机
            requestCameraPermission();
        }
    }

    /**
     * firstMsgId goes in as maxId with minId 0, which selects the prepend branch in onSuccess.
     */
    private void loadMore() {
        loadFeedback(firstMsgId, 0);
    }

    /**
     * If nothing has loaded yet, lastMsgId is 0 and this behaves exactly like the initial load.
     */
    private void refresh() {
        loadFeedback(0, lastMsgId);
    }

    private void onPhotoClick(View v) {
        showPhotoSourceDialog();
    }

    private void onSendClick(View v) {
        content = input.getText().toString();
        // imageUrl is cleared so that an earlier picture's URL is not resent when the text box is
        // empty. With both empty, sendFeedback only shows a toast.
        imageUrl = "";
        sendFeedback();
    }

    /**
     * 压缩并上传图片
     *
     * @param result 选中的图片数据
     */
    private Unit compressAndUploadGallery(List<LocalMedia> result) {
        // Only the first entry's compressed path is uploaded, and a null list skips the upload
        // entirely.
        if (result != null) {
            UploadCallback uploadCallback = new UploadCallback();
            ImageUploader.upload(this, 2, result.get(0).getCompressPath(), uploadCallback);
        }
        return null;
    }

    /**
     * 压缩并上传图片
     *
     * @param result 选中的图片数据
     */
    private Unit compressAndUploadCamera(List<LocalMedia> result) {
        // Same as the gallery variant: the first entry's compressed path is uploaded and a null
        // list is ignored.
        if (result != null) {
            UploadCallback uploadCallback = new UploadCallback();
            ImageUploader.upload(this, 2, result.get(0).getCompressPath(), uploadCallback);
        }
        return null;
    }

    /**
     * Receives the ImageUploader result and, on success, turns the picture into a feedback message
     * by setting the shared fields and calling sendFeedback.
     */
    public class UploadCallback implements ApiCallback2<QiniuUploadResp> {

        @Override
        public void onError(ApiException e) {
            dismissLoadingDialog();
            showToast(e.getMessage());
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onComplete(QiniuUploadResp result) {
            if (result == null) {
                showToast("出了点问题");
            } else {
                dismissLoadingDialog();
                // The URL is the base URL joined directly to the key; base "B/" and key "k1" give
                // "B/k1". content is then cleared so that sendFeedback sends it with type "img".
                imageUrl = result.getBaseUrl() + result.getKey();
                content = "";
                sendFeedback();
            }
        }
    }

    private void openCamera() {
        ImageLoaderManager.PictureHelper.getLazyInstance().takePhoto(this, list -> onCameraResult(list));
    }

    /**
     * Wired by FeedbackActivity_ViewBinding, which wraps this call in a debouncing click listener.
     */
    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * Fetches one page of feedback for this device id. maxId and minId go to the service
     * unchanged, and which of them is non-zero decides how onSuccess merges the page.
     */
    public void loadFeedback(int maxId, int minId) {
        ServiceCreator creator = new ServiceCreator();
        ApiService service = creator.getService();
        service.getFeedbacks(AppInfo.getUdid(this), maxId, minId)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//在主线程回调
                .subscribe(new BaseObserver<JsonArray>() {
                    @Override
                    public void onApiError(ApiException e) {
                        dismissLoadingDialog();
                        recyclerview.setRefreshing(false);
                    }

                    @Override
                    public void showLoading() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(JsonArray o) {
                        // A finishing activity or a null body skips all handling, including
                        // stopping the spinner.
                        if (isFinishing()) return;
                        if (o == null) return;
                        dismissLoadingDialog();
                        recyclerview.setRefreshing(false);
                        FeedbackList feedback;
                        try {
                            feedback = new FeedbackParser().parseFeedback(o.toString());
                        } catch (JSONException eJson) {
                            throw new RuntimeException(eJson);
                        }

                        if (feedback == null)
                            return;

                        ArrayList<FeedbackMsg> items = feedback.getItems();

                        // An empty page returns after the spinner has stopped. lastMsgId and
                        // firstMsgId stay unchanged, so the next refresh repeats the same request.
                        if (null == feedback.getItems() || items.isEmpty()) {
                            return;
                        }

                        // minId is tested first, so if both were non-zero the append branch would
                        // run. Example: an initial load returning ids 5, 6, 7 sets firstMsgId 5
                        // and lastMsgId 7. A refresh then calls loadFeedback(0, 7), appends, and
                        // moves lastMsgId to its last item. Load-more calls loadFeedback(5, 0),
                        // prepends, and moves firstMsgId to its first item.
                        if (minId != 0) {
                            lastMsgId = items.get(items.size() - 1).getId();
                            adapter.appendMessages(items);
                        } else if (maxId != 0) {
                            firstMsgId = items.get(0).getId();
                            adapter.prependMessages(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            lastMsgId = items.get(items.size() - 1).getId();
                            firstMsgId = items.get(0).getId();
                            adapter.appendMessages(items);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.StatusBarHelper.setStatusBar(this);
        setContentView(R.layout.activity_feedback);
        // Binding must follow setContentView and precede setupRecyclerView and setListeners,
        // because the bound view fields are null until this call.
        ButterKnife.bind(this);
        setupRecyclerView();
        setListeners();
    }

    /**
     * Sends one message: text when content is non-empty, otherwise imageUrl with type "img". With
     * both empty, no request is made. The body also carries the device model, OS release, app
     * version, channel and stored uid.
     */
    public void sendFeedback() {
        if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(imageUrl)) {

            ServiceCreator creator = new ServiceCreator();
            ApiService service = creator.getService();
            service.submitFeedback(AppInfo.getUdid(this), new FeedBackBody(
                    android.os.Build.MODEL,
                    android.os.Build.VERSION.RELEASE,
                    AppInfo.getVersionName(this),
                    AppInfo.getChannelId(this),
                    PrefsManager.getUid2(),
                    0,
                    TextUtils.isEmpty(content) ? "img" : "text",
                    TextUtils.isEmpty(content) ? imageUrl : content
            )).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())//在主线程回调
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void onApiError(ApiException e) {
                            // On failure the input text stays in place and the list is not
                            // touched.
                            dismissLoadingDialog();
                            showToast(e.getErrorMsg());
                        }

                        @Override
                        public void showLoading() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(JsonObject o) {
                            // Nothing is updated if the screen is closing or the body is null.
                            if (isFinishing()) return;
                            if (o == null) return;
                            dismissLoadingDialog();
                            FeedbackMsg msg = null;
                            try {
                                msg = new FeedbackMsgParser().parse(o.toString());
                            } catch (JSONException eJson) {
                                throw new RuntimeException(eJson);
                            }
                            // Only a successfully parsed message is added, and the list then
                            // scrolls to its last position so the new message is visible. The
                            // input box is cleared even after a picture send.
                            if (msg != null) {
                                adapter.addMessage(msg);
                                showToast("发送成功，感谢您的意见");
                                input.setText("");
                                recyclerview.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    });
        } else {
            showToast("写点内容吧");
        }
    }

    /**
     * Picker callback that forwards the chosen media to the gallery upload path.
     */
    public Unit onGalleryResult(List<LocalMedia> localMedia) {
        compressAndUploadGallery(localMedia);
        return null;
    }

    public Unit onCameraResult(List<LocalMedia> localMedia) {
        compressAndUploadCamera(localMedia);
        return null;
    }

}
