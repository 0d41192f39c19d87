/*
 * Reacts to a successful API response while the activity is still open. It parses the JSON body
 * into a response object and shows a two-button confirmation dialog. The prompt text depends on
 * how much free time the response carries. Choosing the call button forwards to the stored button
 * callback.
 */
package com.evlarix.Interlocution.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.api.ChatWelfareResp;
import com.evlarix.Interlocution.api.parser.ChatWelfareParser;
import com.evlarix.Interlocution.net.MyException;

import app.api.ApiCallback;

import org.json.JSONException;

public final class ChatWelfareCallback extends ApiCallback {
    public final Activity activity;
    public final CustomDialog.ButtonCallback callback;

    public ChatWelfareCallback(Activity activity, ResultCallback2 buttonCallback) {
        this.activity = activity;
        this.callback = buttonCallback;
    }

    @Override
    public void onError(@NonNull MyException exception) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(@NonNull Object object) {
        // Returns early when the activity is finishing, so no dialog is shown for a screen that is
        // going away.
        if (activity.isFinishing())
            return;
        ChatWelfareResp chatWelfareResp = null;
        try {
            ChatWelfareParser chatWelfareParser = new ChatWelfareParser();
            chatWelfareResp = chatWelfareParser.parse(((JsonObject) object).toString());
        } catch (JSONException e) {
            // A parse failure is rethrown unchecked and propagates out of onSuccess.
            throw new RuntimeException(e);
        }

        if (chatWelfareResp != null) {
            // Integer division rounds down, so 150 gives 2 and the free-time prompt, while 59
            // gives 0 and the plain call prompt.
            int time = chatWelfareResp.getTime() / 60;
            String msg;
            if (time > 0) {
                msg = "您有" + time + "分钟免费语音时长可用，确认语音吗？";
            } else {
                msg = "确认呼叫咨询师吗？";
            }
            // The dialog appears only when a callback was supplied; the cancel button is given no
            // handler.
            if (callback != null) {
                DialogUtils.showFullChoiceDialog(activity, "提示", msg, "呼叫", callback::onSelect, "取消", null);
            }
        }
    }
}
