/*
 * Logs the result of an Agora RTM login under the RTM tag, adding the error code and description
 * on failure; both outcomes are logged at error level.
 */
package com.evlarix.Interlocution.activity;

import android.util.Log;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

public final class RtmLoginResultCallback implements ResultCallback<Void> {

    public RtmLoginResultCallback() {
        super();
    }

    @Override
    public void onFailure(ErrorInfo errorinfo) {
        Log.e("RTM", "RTM 登录失败: " + errorinfo.getErrorCode() + " - " + errorinfo.getErrorDescription());
    }


    @Override
    public void onSuccess(Void responseInfo) {
        Log.e("RTM", "RTM 登录成功");
    }
}
