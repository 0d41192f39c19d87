package com.evlarix.Interlocution.utils;

import android.content.Context;

import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiRequestListener;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.MyException;

/** Uploads a local file to the image store (UploadUtils) and answers its QiniuUploadResp. */
public class QiniuUploader {
    public static void uploadFile(Context context, String path, String key, final ApiCallback<QiniuUploadResp> callback) {
        UploadUtils.INSTANCE.uploadFile(context, path, key, new ApiRequestListener<QiniuUploadResp>() {
            @Override
            public void onPreExecute() {
                callback.onPreExecute();
            }

            @Override
            public void onComplete(int statusCode, QiniuUploadResp resp) {
                callback.onComplete(statusCode, resp);
            }

            @Override
            public void onException(MyException e) {
                callback.onException(new ApiException(e == null ? "" : String.valueOf(e.getMessage())));
            }
        });
    }
}
