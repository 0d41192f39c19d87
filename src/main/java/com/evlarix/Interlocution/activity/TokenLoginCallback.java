/*
 * Handles token responses for two chat backends, chosen by mode. Mode 0 stores a NetEase NIM accid
 * and token in the data preferences and logs in through MyApplication.loginNim. Any other mode
 * configures Agora RTM: it stores the app id on MyApplication, chooses a uid and token from the
 * response with fallbacks and saves the uid. It then creates the shared RtmClient if needed and
 * logs in with RtmLoginResultCallback.
 */
package com.evlarix.Interlocution.activity;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evlarix.Interlocution.net.MyException;
import com.evlarix.Interlocution.utils.UserPrefs;

import app.api.ApiCallback;
import io.agora.rtm.RtmClient;

public final class TokenLoginCallback extends ApiCallback<Object> {
    public final int mode;

    public final MyApplication app;

    public TokenLoginCallback(MyApplication app, int mode) {
        super();
        this.mode = mode;
        this.app = app;
    }

    private final void handleFailure(@NonNull MyException e) {
    }

    private final void onCancel() {
    }

    private final void onRelease() {
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.mode) {
            case 0:
                JsonObject data = (JsonObject)result;
                Log.e("dev","nim:getNetSeaToken");
                // accid and token must be present: Gson's get returns null for a missing key, and
                // getAsString on it throws. Both values are read from the JSON again to build
                // LoginInfo.
                String accid = data.get("accid").getAsString();
                UserPrefs.getSharedPrefs("data").edit().putString("nim_accid", accid).apply();
                String token = data.get("token").getAsString();
                UserPrefs.getSharedPrefs("data").edit().putString("nim_token", token).apply();
                LoginInfo nimLogin = new LoginInfo(data.get("accid").getAsString(), data.get("token").getAsString());
                this.app.loginNim(nimLogin);
                break;
            default:
                data = (JsonObject)result;
                if (data.has("appid")) {
                    this.app.appId = data.get("appid").getAsString();
                    int rtmUid;
                    // rtm_uid is optional; without it, the uid from the saved account info is
                    // used.
                    if(data.get("rtm_uid") != null){
                        rtmUid = data.get("rtm_uid").getAsInt();
                    } else {
                        rtmUid = com.evlarix.Interlocution.utils.PrefsManager.getUserAccountInfo().getUid();
                    }
                    String rtmToken;
                    // rtm_token falls back to the generic token field. A response with appid and
                    // token but no rtm_token logs in with token.
                    if (data.get("rtm_token") != null) {
                        rtmToken = data.get("rtm_token").getAsString();
                    } else {
                        rtmToken = data.get("token").getAsString();
                    }
                    // The chosen uid is saved under rtmUid whether or not the login below runs.
                    UserPrefs.getSharedPrefs("rtmUid").edit().putInt("rtmUid",rtmUid).apply();

                    // Login runs only if the generic token key is present, even when rtm_token was
                    // supplied.
                    if (data.has("token")) {
                        MyApplication app = this.app;
                        String userId = String.valueOf(rtmUid);
                        // Create the RTM client once, then log in with the fetched token
                        synchronized (app) {
                            // Locking on the application stops two concurrent callbacks from each
                            // creating a client. createInstance is tried only while rtmClient is
                            // null.
                            if (TextUtils.isEmpty(app.appId)) {
                                Log.e("RTM", "appid is empty");
                            } else if (TextUtils.isEmpty(userId)) {
                                Log.e("RTM", "userId is empty");
                            } else {
                                try {
                                    if (app.rtmClient == null) {
                                        app.rtmClient = RtmClient.createInstance(app.getApplicationContext(), app.appId, app.rtmClientListener);
                                    }
                                } catch (Exception e) {
                                    // On failure nothing is logged in, and rtmClient stays null,
                                    // so a later callback tries creation again.
                                    Log.e("RTM", "createInstance failed", e);
                                    return;
                                }
                                app.rtmClient.login(rtmToken, userId, new RtmLoginResultCallback());
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void onError(MyException e) {
        switch (this.mode) {
            case 0:
                break;
            default:
                // Only the RTM mode clears rtmLogined on error; a NIM token error changes no
                // state.
                this.app.rtmLogined = false;
                break;
        }
    }

    @Override
    public final void onStart() {
        int currentMode = this.mode;
    }
}
