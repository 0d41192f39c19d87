/*
 * Same flow as the feedback upload callback, with upload type 4: the token reply is parsed, tagged
 * with the user id, saved through PrefsManager, then used to upload fileKey under a key built from
 * type, user id and fileKey. Errors from the request or the parser reach the listener's
 * onException.
 */
package com.evlarix.Interlocution.utils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.api.ApiRequestListener;
import com.evlarix.Interlocution.api.UploadTokenResp;
import com.evlarix.Interlocution.api.parser.QiniuTokenParser;
import com.evlarix.Interlocution.net.MyException;

import org.json.JSONException;

import app.api.ApiCallback;
import app.feature.PhotoUploadListener;

public final class PhotoUploadTokenCallback extends ApiCallback {

    public final String userId;
    public final String fileKey;
    /**
     * Always empty; passed through to uploadToQiniu as its fourth argument.
     */
    public final String extra;
    public final ApiRequestListener listener;
    
    /**
     * === constructor ===
     */
    public PhotoUploadTokenCallback(String userId, String fileKey, PhotoUploadListener listener) {
        this.userId = userId;
        this.fileKey = fileKey;
        this.extra = "";
        // The PhotoUploadListener is stored as an ApiRequestListener.
        this.listener = listener;
    }
    
    /**
     * === on error ===
     */
    @Override
    public final void onError(@NonNull MyException exception) {
        if (listener != null) listener.onException(exception);
    }
    
    /**
     * === on start ===
     */
    @Override
    public final void onStart() { }
    
    /**
     * === on success ===
     */
    @Override
    public final void onSuccess(@NonNull Object data) {
        String jsonBody = ((JsonObject) data).toString();
        
        String objectKey = fileKey;
        String uid = userId;
        // Passed to both saveUploadToken and buildObjectKey.
        int type = 4;
        
        try {
            UploadTokenResp resp = new QiniuTokenParser().parse(jsonBody);
            // A null parse result stops here without any callback.
            if (resp != null) {
                resp.setUid(uid);
                PrefsManager.saveUploadToken(resp, type);
                
                String token = resp.getUploadToken();
                String key = UploadUtils.INSTANCE.buildObjectKey(type, uid, objectKey);
                
                UploadUtils.INSTANCE.uploadToQiniu(token, key, objectKey, extra, listener);
            }
        } catch (JSONException e) {
            // Parse failures go to onException, as a failed request does.
            onError(new MyException(e.getMessage()));
        }
    }
}
