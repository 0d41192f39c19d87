package com.evlarix.Interlocution.utils.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * The app's one Facebook sign-in (the Facebook SDK's LoginManager): the screen that registers a
 * callback hears the result of logIn through its onActivityResult.
 */
public class FacebookLoginManager {

    /** How a Facebook sign-in ends. */
    public interface LoginCallback {
        void onSuccess(LoginResult loginResult);

        void onCancel();

        void onError(FacebookException error);
    }

    private static FacebookLoginManager instance;
    private CallbackManager callbackManager;

    public static synchronized FacebookLoginManager getInstance() {
        if (instance == null) instance = new FacebookLoginManager();
        return instance;
    }

    public void registerCallback(final LoginCallback callback) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error);
            }
        });
    }

    public void logIn(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    public boolean isFacebookAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    /** Drops the callback of the screen that registered it. */
    public void release() {
        if (callbackManager != null) LoginManager.getInstance().unregisterCallback(callbackManager);
        callbackManager = null;
    }
}
