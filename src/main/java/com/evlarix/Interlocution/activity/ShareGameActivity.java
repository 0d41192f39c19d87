/*
 * Shows a shared image and lets the user post it through ShareHelper. On create it starts
 * downloading the image named by the "img" extra into a share folder under the app's external
 * files directory. It also hides the QQ and Weibo buttons and registers toast callbacks for share
 * results. When the download succeeds, the local path is stored in imagePath and shown with Glide.
 * share does nothing until that path is set; it then builds a ShareEntity and routes it by the
 * clicked view's id.
 */
package com.evlarix.Interlocution.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.download.ImageDownloader;
import com.evlarix.Interlocution.entity.ShareEntity;
import com.evlarix.Interlocution.utils.ShareHelper;
import com.evlarix.Interlocution.utils.StringUtils;

import java.io.File;

public class ShareGameActivity extends BaseActivity {
    private ShareHelper shareHelper;
    /**
     * Built once at class load from the application singleton, so the application instance must
     * exist before this class is first used.
     */
    private static final String shareDir = String.valueOf(MyApplication.getInstance().
            getApplicationContext().getExternalFilesDir(null)) + "/365shengri/share/";
    /**
     * Null until the download succeeds; share treats it as the readiness flag.
     */
    private String imagePath;
    @BindView(R.id.img)
    ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharewithqr_layout);
        ButterKnife.bind(this);
        initShare();
    }

    private void initShare(){
        downloadImage(getIntent().getStringExtra("img"));
        View qqBtn =  findViewById(R.id.shareToQQ);
        qqBtn.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(qqBtn,View.GONE);
        View wbBtn = findViewById(R.id.shareToWeibo);
        wbBtn.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(wbBtn,View.GONE);
        shareHelper = new ShareHelper();
        shareHelper.setShareListener(new ShareHelper.ShareListener() {
            @Override
            public void onFailure(int i) {
                showToast("分享失败!");
            }

            @Override
            public void onSuccess(int i) {
                showToast("分享成功!");
            }
        });
    }


    public void downloadImage(String url) {
        new ImageDownloader(url, shareDir
                , url.hashCode() + ".jpg", new ImageDownloader.DownloadCallback() {
            @Override
            public void onProgress(long from, long less) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(File file) {
                // The download can finish after the user has left; returning here avoids loading
                // into a finishing activity.
                if (isFinishing())
                    return;
                // A success callback with a missing file leaves imagePath unset, so sharing stays
                // blocked.
                if (file.exists()) {
                    imagePath = file.getAbsolutePath();
                    Glide.with(ShareGameActivity.this)
                            .load(imagePath)
                            .dontAnimate()
                            .into(img);
                }
            }

            @Override
            public void onError(ApiException error) {
                showToast("下载图片失败");
            }
        }).execute();
    }


    @OnClick
    public void share(TextView v) {
        // Clicks before the download finishes, or after it failed, get only a toast.
        if (StringUtils.isEmpty(imagePath)){
            showToast("图片还未下载成功");
            return;
        }
        ShareEntity entity = new ShareEntity();
        entity.setPicLocUrl(imagePath);
        entity.setDescription("来自问问塔罗的分享");
        entity.setTitle("问问塔罗");
        // shareToFriend and shareToFriends call the same helper with true and false respectively.
        // The Weibo id matches no case, so that click does nothing.
        switch (v.getId()) {
            case R.id.shareToQQ:
                shareHelper.shareToQQ(entity, this);
                break;
            case R.id.shareToFriend:
                shareHelper.shareToFriends(entity, this, true);
                break;
            case R.id.shareToFriends:
                shareHelper.shareToFriends(entity, this, false);
                break;
        }
    }

    @OnClick
    public void close() {
        finish();
    }
}
