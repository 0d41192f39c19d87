package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.evlarix.Interlocution.api.ApiCallback2;
import com.evlarix.Interlocution.api.ApiRequestListener;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.UploadTokenResp;
import com.evlarix.Interlocution.api.parser.QiniuTokenParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.MyException;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.google.gson.JsonObject;

import org.json.JSONException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Uploads one local file to Qiniu under a key of the given upload type. A cached token of that type
 * is reused while it is valid and was issued for the same uid; otherwise a new one is fetched
 * first and stored under the type.
 */
public final class ImageUploader {
    private ImageUploader() {
    }

    /** The same upload, answered through the older screens' callback. */
    public static void upload(Activity activity, int type, String path, com.evlarix.Interlocution.api.ApiCallback<QiniuUploadResp> callback) {
        upload(activity, type, path, new ApiCallback2<QiniuUploadResp>() {
            @Override
            public void onStart() {
                callback.onPreExecute();
            }

            @Override
            public void onComplete(QiniuUploadResp result) {
                callback.onComplete(200, result);
            }

            @Override
            public void onError(ApiException e) {
                callback.onException(e);
            }
        });
    }

    public static void upload(Activity activity, int type, String path, ApiCallback2<QiniuUploadResp> callback) {
        callback.onStart();
        ApiRequestListener<QiniuUploadResp> listener = new ApiRequestListener<QiniuUploadResp>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int statusCode, QiniuUploadResp result) {
                callback.onComplete(result);
                callback.onFinish();
            }

            @Override
            public void onException(MyException exception) {
                ApiException e = new ApiException(String.valueOf(exception.getMessage()));
                e.setErrorMsg(String.valueOf(exception.getMessage()));
                callback.onError(e);
                callback.onFinish();
            }
        };
        if (TextUtils.isEmpty(path)) {
            listener.onException(new MyException("没文件"));
            return;
        }
        String uid = TextUtils.isEmpty(PrefsManager.getUid2()) ? "0000" : PrefsManager.getUid2();
        UploadTokenResp cached = PrefsManager.getUploadResp(type);
        if (cached.validate() && uid.equals(cached.getUid())) {
            UploadUtils.INSTANCE.uploadToQiniu(cached.getUploadToken(), UploadUtils.INSTANCE.buildObjectKey(type, uid, path), path, "", listener);
            return;
        }
        new ServiceCreator().getService().getUploadToken("forum")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                        callback.showLoading();
                    }

                    @Override
                    public void onApiError(ApiException error) {
                        callback.onError(error);
                        callback.onFinish();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        UploadTokenResp resp;
                        try {
                            resp = new QiniuTokenParser().parse(data.toString());
                        } catch (JSONException e) {
                            listener.onException(new MyException(e.getMessage()));
                            return;
                        }
                        resp.setUid(uid);
                        PrefsManager.saveUploadToken(resp, type);
                        UploadUtils.INSTANCE.uploadToQiniu(resp.getUploadToken(), UploadUtils.INSTANCE.buildObjectKey(type, uid, path), path, "", listener);
                    }
                });
    }
}
