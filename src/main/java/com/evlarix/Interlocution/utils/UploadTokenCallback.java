/*
 * Handles the response of an upload-token request for a log file. It parses the token, tags it
 * with the user id, stores it, and uploads the file with that token under a key built from fileDir
 * and fileName. Parse and request failures go to the listener.
 */
package com.evlarix.Interlocution.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.ApiCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.api.ApiRequestListener;
import com.evlarix.Interlocution.api.UploadTokenResp;
import com.evlarix.Interlocution.api.parser.QiniuTokenParser;
import com.evlarix.Interlocution.net.MyException;

import org.json.JSONException;

public final class UploadTokenCallback extends ApiCallback {
    public final String userId;
    public final String fileDir;
    public final String fileName;
    public final ApiRequestListener callback;

    public UploadTokenCallback(final String userId, final Context context, final String fileDir, final String fileName, final ApiRequestListener callback) {
        this.userId = userId;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NonNull final Object obj) {
        JsonElement resultElement = (JsonObject) obj;
        String json_string = resultElement.toString();       //变为字符串
        QiniuTokenParser parser = new QiniuTokenParser();
        try {
            UploadTokenResp resp = parser.parse(json_string);
            // A null parse result ends here without any listener call.
            if (resp != null) {
                // The id is set before saving, so the stored token carries the user it was fetched
                // for.
                resp.setUid(this.userId);
                PrefsManager.saveUploadLogToken(resp);

                // The freshly parsed token goes straight to the upload, so the upload does not
                // depend on the saved copy.
                UploadUtils.INSTANCE.uploadToQiniu(
                    resp.getUploadToken(),
                    UploadUtils.INSTANCE.buildLogKey(fileDir, fileName),
                    fileName,
                    "",
                    callback
                );
            }
        } catch (JSONException e) {
            // Malformed token JSON reaches callback as a failure, as a failed request does.
            onError(new MyException(e.getMessage()));
        }
    }

    @Override
    public void onError(@NonNull MyException exception) {
        if (callback != null) {
            callback.onException(exception);
        }
    }

    @Override
    public void onStart() {
    }
}
