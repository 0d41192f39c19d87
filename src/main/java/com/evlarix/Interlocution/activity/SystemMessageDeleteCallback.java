/*
 * API callback for deleting system messages in SystemMessageActivity. On error it shows the error
 * text as a toast; on success it updates the local message list and refreshes the adapter.
 */
package com.evlarix.Interlocution.activity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.net.MyException;

import app.api.ApiCallback;

public final class SystemMessageDeleteCallback extends ApiCallback {
    public final SystemMessageActivity activity;
    public final String messageId;

    public SystemMessageDeleteCallback(SystemMessageActivity activity, String messageId) {
        super();
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public final void onError(@NonNull MyException e) {
        this.activity.showToast(e.getMsg());
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onSuccess(@NonNull Object result) {
        JsonObject response = (JsonObject)result;
        // An empty messageId clears the whole list. Otherwise the row at pageIndex, which the
        // long-click listener set, is removed.
        boolean empty = TextUtils.isEmpty(this.messageId);
        SystemMessageActivity messageActivity = this.activity;
        if (empty) {
            messageActivity.messages.clear();
        } else {
            messageActivity.messages.remove(messageActivity.pageIndex);
        }

        messageActivity.adapter.notifyDataSetChanged();
    }
}
