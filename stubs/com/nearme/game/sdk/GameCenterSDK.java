// Stand-in for the OPPO game-centre SDK (com.nearme.game.sdk, not served on Maven Central): pay and sign-in;
// sign-in reports nothing (no game centre here), queries need a sign-in and fail, a pay is cancelled.
package com.nearme.game.sdk;

import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

public class GameCenterSDK {
    public static final int CODE_NOT_LOGGED_IN = 1012;
    public static final int CODE_PAY_CANCELLED = 1004;
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    public static void init(String appSecret, Context context) { }

    public static GameCenterSDK getInstance() { return INSTANCE; }

    public void doLogin(Context context, ApiCallback callback) { }

    public void doGetTokenAndSsoid(ApiCallback callback) { callback.onFailure("not logged in", CODE_NOT_LOGGED_IN); }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) { callback.onFailure("not logged in", CODE_NOT_LOGGED_IN); }

    public void doSinglePay(Context context, PayInfo payInfo, SinglePayCallback callback) { callback.onFailure("cancelled", CODE_PAY_CANCELLED); }
}
