package com.evlarix.Interlocution.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.entity.BirthData;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.utils.AppPrefs;

import java.util.Locale;

import app.feature.ServerConfig;

/**
 * Hands the screens the signed-in user (ids, token, server and the profile fields they pass on), read
 * from the stored login, through a callback; with nobody signed in, the error callbacks get an
 * ApiException. The callback's methods come in the names the screens give them; each is told.
 */
public class CallbackRegistry {

    public interface CardDrawCallback {
        default void onStart() {
        }

        default void onSuccess(SignedInUser user) {
        }

        default void onUserInfo(SignedInUser user) {
        }

        default void onLoaded(SignedInUser user) {
        }

        default void onUserLoaded(SignedInUser user) {
        }

        default void onError(ApiException e) {
        }

        default void onFailure(ApiException e) {
        }

        default void onUserError(ApiException e) {
        }

        default void onEmpty() {
        }

        default void onFinish() {
        }

        default void onFinished() {
        }
    }

    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void register(CardDrawCallback callback) {
        Context context = MyApplication.getInstance().getApplicationContext();
        callback.onStart();
        SignedInUser user = currentUser(context);
        if (user == null) {
            ApiException e = new ApiException("请先登录");
            callback.onError(e);
            callback.onFailure(e);
            callback.onUserError(e);
            callback.onEmpty();
        } else {
            callback.onSuccess(user);
            callback.onUserInfo(user);
            callback.onLoaded(user);
            callback.onUserLoaded(user);
        }
        callback.onFinish();
        callback.onFinished();
    }

    public void request(CardDrawCallback callback) {
        register(callback);
    }

    public void loadAccount(CardDrawCallback callback) {
        register(callback);
    }

    public void requestUserInfo(CardDrawCallback callback) {
        register(callback);
    }

    public void fetchUser(CardDrawCallback callback) {
        register(callback);
    }

    /** The stored login as a SignedInUser; null when nobody is signed in. */
    static SignedInUser currentUser(Context context) {
        String uid = AppPrefs.getUserUid(context);
        if (TextUtils.isEmpty(uid)) return null;
        SignedInUser user = new SignedInUser();
        user.setUid(uid);
        user.setToken(AppPrefs.getUserAccountInfo(context).getToken());
        user.setUuid(AppPrefs.getTokenEntity().getUuid());
        user.setApiServer(ServerConfig.Companion.getBaseUrl());
        user.setName(AppPrefs.getNickname());
        user.setGender(AppPrefs.getGender(context));
        BirthData birth = AppPrefs.getBirthData(context);
        if (birth.isSetBirthday()) {
            user.setBirthday(String.format(Locale.US, "%04d-%02d-%02d", birth.getYear(), birth.getMonth(), birth.getDay()));
        }
        return user;
    }
}
