/*
 * Handles the reply to an upload-token request for feedback files. On success it parses the JSON
 * reply into an UploadTokenResp, stamps it with the user id, stores it through PrefsManager under
 * upload type 2, then starts the upload with a key built from the type, user id and fileKey.
 * Request and parse errors both reach the listener's onException.
 */
package com.evlarix.Interlocution.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.activity.FeedbackActivity;
import com.evlarix.Interlocution.api.ApiRequestListener;
import com.evlarix.Interlocution.api.UploadTokenResp;
import com.evlarix.Interlocution.api.parser.QiniuTokenParser;
import com.evlarix.Interlocution.net.MyException;

import org.json.JSONException;

import app.api.ApiCallback;

public final class FeedbackUploadCallback extends ApiCallback {

    public final String userId;
    /**
     * Fixed upload type, used both to store the token and to build the object key.
     */
    public final int type = 2;
    public final String fileKey;
    public final ApiRequestListener listener;
    
    /**
     * === constructor ===
     */
    public FeedbackUploadCallback(
        String userId,
        @SuppressWarnings("unused") Context context,
        String fileKey,
        ApiRequestListener listener
    ) {
        this.userId = userId;
        this.fileKey = fileKey;
        this.listener = listener;
    }
    
    /**
     * === on error ===
     */
    @Override
    public final void onError(@NonNull MyException exception) {
        // With a null listener errors are dropped.
        if (listener != null) listener.onException(exception);
    }
    
    /**
     * === on start ===
     */
    @Override
    public final void onStart() {
        // === no-op ===
    }
    
    /**
     * === on success ===
     */
    @Override
    public final void onSuccess(@NonNull Object data) {
        // The reply must be a Gson JsonObject; its text form is handed to the JSON parser.
        String jsonBody = ((JsonObject) data).toString();
        
        String objectKey = fileKey;
        String uid = userId;
        
        try {
            UploadTokenResp resp = new QiniuTokenParser().parse(jsonBody);
            // A null parse result ends here: nothing is stored, no upload starts and the listener
            // hears nothing.
            if (resp != null) {
                resp.setUid(uid);
                int uploadType = type;
                PrefsManager.saveUploadToken(resp, uploadType);
                
                String token = resp.getUploadToken();
                String key = UploadUtils.INSTANCE.buildObjectKey(uploadType, uid, objectKey);
                
                UploadUtils.INSTANCE.uploadToQiniu(token, key, objectKey, "", listener);
            }
        } catch (JSONException e) {
            // Parse failures go to onException, as a failed request does.
            onError(new MyException(e.getMessage()));
        }
    }
}
