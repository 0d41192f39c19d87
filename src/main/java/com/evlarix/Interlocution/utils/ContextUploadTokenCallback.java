/*
 * Handles the response of an upload-token request by parsing the token, storing it and then
 * starting the file upload that was waiting for it. Parse and request failures go to the listener.
 * context, fileDir and fileName are held only to pass on to UploadUtils.uploadFile.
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
import com.evlarix.Interlocution.fragment.LiveImageUploadListener;
import com.evlarix.Interlocution.net.MyException;

import org.json.JSONException;

public final class ContextUploadTokenCallback extends ApiCallback {
    public final Context context;
    public final String fileDir;
    public final String fileName;
    public final ApiRequestListener callback;

    public ContextUploadTokenCallback(final Context context, final String fileDir, final String fileName, final LiveImageUploadListener callback) {
        this.context = context;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NonNull final Object obj) {
        // The cast expects a Gson JsonObject; any other type throws ClassCastException here.
        JsonElement resultElement = (JsonObject) obj;
        String json_string = resultElement.toString();       //变为字符串
        QiniuTokenParser parser = new QiniuTokenParser();
        try {
            UploadTokenResp resp = parser.parse(json_string);
            // A null parse result stops here without calling the listener.
            if (resp != null) {
                // Saved before uploadFile is called, and uploadFile receives no token argument.
                PrefsManager.saveUploadToken(resp, 7);
                UploadUtils.INSTANCE.uploadFile(
                    context,
                    fileDir,
                    fileName,
                    (LiveImageUploadListener) callback
                );
            }
        } catch (JSONException e) {
            // Malformed token JSON reaches callback as a failure, as a failed request does.
            onError(new MyException(e.getMessage()));
        }
    }

    @Override
    public void onError(@NonNull MyException exception) {
        // A null listener makes failures silent.
        if (callback != null) {
            callback.onException(exception);
        }
    }

    @Override
    public void onStart() {
    }
}
