/*
 * Shows a feedback thread in a pull-to-refresh list and lets the user send text or one picked
 * photo. Pages load through loadFeedbacks, where the pid/nid arguments and the
 * firstItemId/lastItemId cursors decide whether results are appended or prepended. A photo travels
 * from the picker to onActivityResult, then through uploadImage and UploadCallback, and ends in
 * submitFeedback with imageUrl set. Text goes straight from the send button to submitFeedback.
 * content and imageUrl are shared state, cleared only after a successful send.
 */
package com.evlarix.Interlocution;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.adapter.FeedbackMessageAdapter;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.FeedbackList;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.entity.FeedbackMsg;
import com.evlarix.Interlocution.utils.ActivityUtils;
import com.evlarix.Interlocution.utils.ActivityUtils2;
import com.evlarix.Interlocution.utils.DataManager;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.ImageUploader;
import com.evlarix.Interlocution.utils.image.ImagePicker;
import com.evlarix.Interlocution.utils.text.TextFormatter;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;

import java.io.File;
import java.util.ArrayList;

public class FeedbackActivity extends BaseFragmentActivity {

    @BindView(R.id.recyclerview) IRecyclerView recyclerview;
    FeedbackMessageAdapter adapter;
    /**
     * Id of the last loaded message, passed as nid when refreshing. It stays zero until a
     * non-empty page arrives.
     */
    private int lastItemId = 0;
    /**
     * Id of the first loaded message, passed as pid when loading more. It stays zero until a
     * non-empty page arrives.
     */
    private int firstItemId = 0;
    /**
     * Text captured at the last send tap. When non-empty, it takes precedence over imageUrl in
     * submitFeedback.
     */
    private String content = "";
    /**
     * Image address built from the upload response. It is empty when no photo is pending.
     */
    private String imageUrl = "";

    @BindView(R.id.input) EditText input;
    @BindView(R.id.send) Button send;
    @BindView(R.id.ivPhoto) ImageView ivPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.purple_dark).statusBarDarkFont(true).keyboardEnable(true).init();
        setContentView(R.layout.feedback);
        // Binding must follow setContentView so the annotated views exist, and initRecyclerView
        // and bindListeners depend on them.
        ButterKnife.bind(FeedbackActivity.this);
        initRecyclerView();
        bindListeners();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        adapter = new FeedbackMessageAdapter(this);
        FavouriteRefreshHeaderView IRefreshHeaderView = new FavouriteRefreshHeaderView(this);
        // The refresh header height is 80dp, converted to pixels for the current screen density.
        IRefreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 80.0F)));
        recyclerview.setRefreshHeaderView(IRefreshHeaderView);
        recyclerview.setIAdapter(adapter);
        addHeaderView();
        // Both cursors are still zero here, so this first request takes the branch that sets
        // firstItemId and lastItemId together.
        loadFeedbacks(0, lastItemId);
    }

    private void addHeaderView() {
        View headerView = View.inflate(this, R.layout.layout_feedback_head, null);
        // The header is added only while the header container is empty, so a repeat call does not
        // stack a second header.
        if(recyclerview.getHeaderContainer().getChildCount() == 0) {
            recyclerview.addHeaderView(headerView);
        }
    }

    private void bindListeners() {

        // Load-more reaches back with firstItemId as pid, and refresh reaches forward with
        // lastItemId as nid. loadFeedbacks decides how each result is merged.
        recyclerview.setOnLoadMoreListener(() -> loadMoreFeedbacks());
        recyclerview.setOnRefreshListener(() -> refreshFeedbacks());
        ivPhoto.setOnClickListener(v -> onPhotoClick(v));
        send.setOnClickListener(v -> onSendClick(v));
    }

    private void loadMoreFeedbacks() {
        loadFeedbacks(firstItemId, 0);
    }

    private void refreshFeedbacks() {
        loadFeedbacks(0, lastItemId);
    }

    private void onPhotoClick(View v) {
        // Notifies VdsAgent of the lambda click before handling it.
        VdsAgent.lambdaOnClick(v);
        showPhotoDialog();
    }

    private void onSendClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // Reading the field here fixes the text that submitFeedback sends. Edits made after the
        // tap are picked up only on the next tap.
        content = input.getText().toString();
        submitFeedback();
    }

    private void showPhotoDialog() {
        DialogUtils2.showItemsDialog(this, "", new String[] { "从相册选择", "拍照" }, which -> onPhotoSourceSelected(which));
    }

    private void onPhotoSourceSelected(int which) {
        // Index 0 is the first dialog item and picks from the album. Any other index opens the
        // camera.
        if (which == 0) {
            pickFromAlbum();
        } else {
            takePhoto();
        }
    }

    private void pickFromAlbum() {
        // Album and camera use the same crop options and request code 1001, so onActivityResult
        // handles both results alike.
        ImagePicker.fromAlbum().withAspectRatio(1, 1).withMaxSize(150, 150).start(this, 1001);
    }

    private void takePhoto() {
        ImagePicker.fromCamera().withAspectRatio(1, 1).withMaxSize(150, 150) .start(this, 1001);
    }

    /**
     * The background step only returns path. onPostExecute then starts the upload on the main
     * thread, with the loading indicator already shown.
     */
    public void uploadImage(final String path) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoading("请稍候");
            }

            @Override
            protected String doInBackground(Void... params) {
                return path;
            }

            @Override
            protected void onPostExecute(String result) {
                // An empty path only hides the indicator, and no upload starts.
                if (!TextUtils.isEmpty(result)) {
                    UploadCallback callback = new UploadCallback();
                    // Strips the "file://" prefix before uploading
                    ImageUploader.upload(FeedbackActivity.this, 2, result.substring(7), callback);
                } else {
                    hideLoading();
                }
            }
        }.execute();
    }

    /**
     * Handles the upload result. A successful upload continues straight into submitFeedback, so
     * the photo is sent without a second tap.
     */
    public class UploadCallback implements ApiCallback<QiniuUploadResp> {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onComplete(int code, QiniuUploadResp data) {
            onUploadResult(code, data);
        }

        public void onUploadResult(int code, QiniuUploadResp data) {
            // A null response ends the flow with an error toast and leaves imageUrl unchanged.
            if (data == null) {
                hideLoading();
                showToast("出了点问题");
                return;
            }
            hideLoading();
            // The address is the base URL followed directly by the key, with no separator added
            // here.
            imageUrl = data.getBaseUrl() + data.getKey();
            submitFeedback();
        }

        @Override
        public void onException(ApiException e) {
            hideLoading();
            showToast(e.getMessage());
        }
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * Sends content when it is non-empty and imageUrl otherwise. The boolean argument is true only
     * for text. When both are empty, only a toast is shown.
     */
    public void submitFeedback() {
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imageUrl)) {
            showToast("写点内容吧");
            return;
        }
        // Typing "#changeEv" lets the user switch between the online and test environments
        if (content.equals("#changeEv")) {
            DialogUtils2.showItemsDialog(this, "", new String[] { "线上环境", "测试环境" }, which -> switchEnvironment(which));
            return;
        }
        // For example, content "hi" with a pending imageUrl sends "hi" with true. Empty content
        // with imageUrl set sends the image address with false.
        ApiClient.sendFeedback(TextUtils.isEmpty(content) ? imageUrl : content, !TextUtils.isEmpty(content), new ApiCallback<FeedbackMsg>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, FeedbackMsg data) {
                onSubmitted(code, data);
            }

            public void onSubmitted(int code, FeedbackMsg message) {
                // Once the activity is finishing, all UI work is skipped.
                if (isFinishing()) {
                    return;
                }
                if (message == null) {
                    hideLoading();
                    return;
                }
                hideLoading();
                showToast("发送成功，感谢您的意见");
                // Only a successful send clears input, content and imageUrl, so after a failure
                // the same data goes out again on the next tap.
                adapter.addMessage(message);
                adapter.notifyDataSetChanged();
                input.setText("");
                content = "";
                imageUrl = "";
                // Scrolls to the adapter's last position so the new message is visible.
                recyclerview.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Index 0 stores false and index 1 stores true for the test-environment flag. The toast and
     * the three reset calls run for any index.
     */
    private void switchEnvironment(int which) {
        if (which == 0) {
            PrefUtils.setTestEnvironment(false);
        } else if (which == 1) {
            PrefUtils.setTestEnvironment(true);
        }
        showToast("切换成功！");
        ActivityUtils.clear(this);
        ActivityUtils2.reset(this);
        DataManager.getInstance().clear();
    }

    /**
     * pid and nid choose how a non-empty page is merged. A non-zero nid appends and moves
     * lastItemId to the page's last id. Otherwise a non-zero pid prepends and moves firstItemId to
     * the page's first id. When both are zero, the page is appended and both cursors are set. For
     * example, a first page with ids 5 to 9 sets firstItemId to 5 and lastItemId to 9, so refresh
     * then requests (0, 9) and load-more requests (5, 0).
     */
    public void loadFeedbacks(int pid, int nid) {
        ApiClient.getFeedbacks(pid, nid, new ApiCallback<FeedbackList>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, FeedbackList data) {
                onLoaded(code, data);
            }

            public void onLoaded(int code, FeedbackList resp) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // The refresh indicator is stopped before the null and empty checks, so an empty
                // page still ends the pull.
                recyclerview.setRefreshing(false);
                if (resp == null) {
                    return;
                }
                ArrayList<FeedbackMsg> feedbacks = resp.getItems();
                // A missing or empty item list leaves the cursors and the adapter unchanged, so
                // the next refresh repeats the same request.
                if (resp.getItems() != null && !feedbacks.isEmpty()) {
                    if (nid != 0) {
                        lastItemId = feedbacks.get(feedbacks.size() - 1).getId();
                        adapter.appendMessages(feedbacks);
                    } else {
                        if (pid != 0) {
                            firstItemId = feedbacks.get(0).getId();
                            adapter.prependMessages(feedbacks);
                        } else {
                            lastItemId = feedbacks.get(feedbacks.size() - 1).getId();
                            firstItemId = feedbacks.get(0).getId();
                            adapter.appendMessages(feedbacks);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                recyclerview.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used by both picker calls.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                File imgFile = ImagePicker.getResultFile(data);
                String picturePath = "file://" + imgFile.getAbsolutePath();
                uploadImage(picturePath);
            } else {
                int error = ImagePicker.getError(data);
                // Only error values 1 and 2 show a message. A failed pick with any other value is
                // silent.
                if (error == 1) {
                    showToast(TextFormatter.format("选择头像失败"));
                } else if (error == 2) {
                    showToast(TextFormatter.format("无法选择头像, 请允许相关权限"));
                }
            }
        }
    }
}
