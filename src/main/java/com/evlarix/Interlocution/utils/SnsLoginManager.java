/*
 * Drives a social sign-in from a Weixin authorization code through to the main screen.
 * requestWeixinToken trades the code for an access token and openid, fetchWeixinUserInfo may store
 * the Weixin avatar first, and loginWithSns posts the token and id to the app's server, parses the
 * account and hands it to LoginManager. On success the held activity starts MainFrameActivity and
 * finishes; a 401 from the server opens NewLoginActivity with the same credentials instead.
 * progressDialog is the single loading dialog shared by showProgress and dismissProgress, and
 * every network callback runs on the main thread through observeOn.
 */
package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.NewLoginActivity;
import com.evlarix.Interlocution.api.parser.WeixinInfoParser;
import com.evlarix.Interlocution.api.parser.AccountParser;
import com.evlarix.Interlocution.api.AccountResult;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.net.RetrofitClient;
import com.evlarix.Interlocution.api.EventMessage;
import com.evlarix.Interlocution.entity.SnsLoginBody;
import com.evlarix.Interlocution.entity.WeixinInfo;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class SnsLoginManager {
    /**
     * The screen that started sign-in. It hosts the dialogs and navigation, supplies preferences,
     * and is finished after a successful login.
     */
    Activity activity;
    /**
     * At most one loading dialog exists at a time: showProgress replaces it, and dismissProgress
     * closes and clears it.
     */
    private Dialog progressDialog;

    public SnsLoginManager(Activity activity) {
        this.activity = activity;
    }

    public void loginWithSns(final int snsType, final String token, final String snsId) {

        // Type, id and token travel together in one SnsLoginBody. The request runs on the io
        // scheduler and its callbacks on the main thread.
        SnsLoginBody body = new SnsLoginBody(snsType,snsId,token);
        ServiceCreator creator = new ServiceCreator();
        creator.getService().snsLoginV2(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onSuccess(JsonObject json) {

                        // A null body ends the flow quietly, with no toast and no navigation.
                        if (json == null) {
                            return;
                        }

                        try {
                            AccountResult result = new AccountParser().parseAccount(json.toString());
                            if (result == null) {
                                Toast.makeText(MyApplication.getInstance().getApplicationContext(), "未知错误，请重试", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // A minor flag of 1 with a non-empty notice stops the login here and
                            // shows LoginManager's warning instead. A flag of 1 with an empty
                            // notice lets the login proceed.
                            if (result.getUser().getNonage() == 1 && !TextUtils.isEmpty(result.getUser().getNonage_notice())){ //防沉迷验证
                                LoginManager.showMinorWarning(activity, result.getUser().getNonage_notice());
                                return;
                            }
                            // Token and id are forwarded only for type 5, the type this class's
                            // Weixin path uses; any other type passes empty strings.
                            LoginManager.loginWithUserInfo(activity, result, snsType == 5 ? token : "", snsType == 5 ? snsId : "", new LoginManager.LoginCallback() {
                                @Override
                                public void onStart() {
                                    showProgress("");
                                }

                                @Override
                                public void onSuccess() {
                                    // Steps run in this order: close the loading dialog, clear web
                                    // cookies, fetch app config, clear cookies again, reinitialise
                                    // the Retrofit headers, post log_status_changed, save the app
                                    // version, start MainFrameActivity, notify ActivityStackUtils,
                                    // then finish this activity.
                                    dismissProgress();
                                    if(activity != null) {
                                        ActivityStackUtils.clearWebCookies(activity);
                                        if (activity != null) {
                                            LoginManager.fetchAppConfig(activity);

                                            ActivityStackUtils.clearWebCookies(activity);
                                            RetrofitClient.Companion.initHeaders();
                                            EventBus.getDefault().post(new EventMessage("log_status_changed"));

                                            AppPrefs.saveAppVersion(activity.getApplicationContext());
                                            Intent i = new Intent();
                                            i.setClass(MyApplication.getInstance().getApplicationContext(), MainFrameActivity.class);
                                            // SINGLE_TOP reuses a MainFrameActivity already at the
                                            // top of its task instead of stacking another.
                                            // NO_USER_ACTION suppresses the user-leave hint for
                                            // the activity being left.
                                            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                            activity.startActivity(i);
                                            ActivityStackUtils.onLoginComplete(activity);
                                            if (activity.isFinishing()) {
                                                return;
                                            }
                                            activity.finish();
                                        }
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            // A parse failure is rethrown as an unchecked exception rather than
                            // shown as a toast.
                            throw new RuntimeException(e);
                        }

                    }

                    @Override
                    public void onApiError(ApiException e) {
                        // On a 401, cookies are cleared and the new-login screen opens after a 100
                        // ms post on the calling thread's looper, so navigation waits until this
                        // callback has returned. Any other code shows the server's message as a
                        // long toast.
                        if (e.getCode() == 401) {
                            if(activity != null) {
                                ActivityStackUtils.clearWebCookies(activity);
                                new Handler().postDelayed(() -> {
                                   startNewLoginActivity(token, snsId, snsType);
                                }, 100);
                            }
                        } else {
                            Toast.makeText(MyApplication.getInstance().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }


                });
    }

    /**
     * Hands the sign-in credentials to NewLoginActivity, with fromBind and fromStart both set to
     * true.
     */
    private void startNewLoginActivity(final String token, final String snsId, final int snsType) {
        Intent i = new Intent();
        i.setClass(activity, NewLoginActivity.class);
        i.putExtra("token", token);
        i.putExtra("snsId", snsId);
        i.putExtra("snsType", snsType);
        i.putExtra("fromBind", true);
        i.putExtra("fromStart", true);
        activity.startActivity(i);
    }

    /**
     * An exception from dismiss is swallowed. In that case the field is left set, because the line
     * that clears it is skipped.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the profile's head-image URL when it is present. Login then continues as type 5
     * whether parsing succeeds, parsing throws JSONException, or the call fails; only a null body
     * stops the chain.
     */
    public void fetchWeixinUserInfo(final String access_token, final String openid) {
        ServiceCreator creator = new ServiceCreator();
        creator.getService().getWechatUserInfo("https://api.weixin.qq.com/sns/userinfo", access_token, openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {

                        if (jsonObject == null) {
                            return;
                        }
                        try {
                            WeixinInfo result = new WeixinInfoParser().parse(jsonObject.toString());
                            if (result != null && StringUtils.isNotEmpty(result.getHeadImgUrl())) {
                                AppPrefs.savePicture(MyApplication.getInstance().getApplicationContext(), result.getHeadImgUrl());
                            }

                            loginWithSns(5, access_token, openid);
                        } catch (JSONException e) {
                            loginWithSns(5, access_token, openid);
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        loginWithSns(5, access_token, openid);
                    }
                });
    }

    /**
     * Exchanges the authorization code at Weixin's OAuth token endpoint, using grant type
     * authorization_code.
     */
    public void requestWeixinToken(String code) {
        ServiceCreator creator = new ServiceCreator();
        String APP_ID = "YOUR_WEIXIN_APP_ID";
        String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
        String requestURL = "https://api.weixin.qq.com/sns/oauth2/access_token";
        creator.getService().getWechatAccessToken(requestURL, APP_ID, APP_SECRET, code, "authorization_code").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                // Missing fields stay empty, and login proceeds only when both token and openid
                // are non-empty. Otherwise, and on any API error, nothing further happens.
                String access_token = "";
                String openid = "";
                if (jsonObject.has("access_token")) {
                    access_token = jsonObject.get("access_token").getAsString();
                }
                if (jsonObject.has("openid")) {
                    openid = jsonObject.get("openid").getAsString();
                }
                if (!StringUtils.isEmpty(access_token) && !StringUtils.isEmpty(openid)) {
                    // If the stored profile has no photo, the Weixin profile is fetched first so
                    // its avatar gets saved; otherwise login starts at once.
                    if (StringUtils.isEmpty(AppPrefs.getPerson(activity).getPhoto())) {
                        fetchWeixinUserInfo(access_token, openid);
                    } else {
                        loginWithSns(5, access_token, openid);
                    }
                }
            }

            @Override
            public void onApiError(ApiException e) {

            }


        });
    }

    /**
     * Closes any current loading dialog and shows a new one from createLoadingDialog, with msg as
     * its hint; an empty msg hides the hint row. Exceptions while creating or showing it are
     * swallowed.
     */
    public void showProgress(String msg) {
        try {
            dismissProgress();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = DialogUtils.createLoadingDialog(activity, msg);
            progressDialog.show();
        } catch (Exception e) {
        }
    }
}
