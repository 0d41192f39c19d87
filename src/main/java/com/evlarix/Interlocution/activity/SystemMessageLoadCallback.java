/*
 * API callback for one page of system messages. Both outcomes first end the pull-to-refresh header
 * by setting refreshState to 3 and updating it. An error then shows a toast, while a success
 * parses the JSON array into SysMessage objects. New messages go to the front of the activity's
 * list, and the callback records the page's first and last ids and whether more pages may exist.
 */
package com.evlarix.Interlocution.activity;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evlarix.Interlocution.api.SysMsgListResp;
import com.evlarix.Interlocution.api.parser.SysMsgListRespParser;
import com.evlarix.Interlocution.entity.SysMessage;
import com.evlarix.Interlocution.net.MyException;
import com.evlarix.Interlocution.view.PullRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;

import app.api.ApiCallback;

public final class SystemMessageLoadCallback extends ApiCallback {
    public final SystemMessageActivity activity;

    public SystemMessageLoadCallback(SystemMessageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(@NonNull MyException e) {
        SystemMessageActivity messageActivity = this.activity;
        PullRefreshListView listView = messageActivity.listView;
        listView.refreshState = 3;
        listView.updateHeaderState();
        messageActivity.showToast(e.getMsg());
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onSuccess(@NonNull Object result) {
        JsonElement element = (JsonArray)result;
        SystemMessageActivity activity = this.activity;
        PullRefreshListView listView = activity.listView;
        listView.refreshState = 3;
        listView.updateHeaderState();
        SysMsgListRespParser parser = new SysMsgListRespParser();
        SysMsgListResp resp;
        try {
            // The array is turned back into text for the parser. A JSONException is wrapped in a
            // RuntimeException so the failure leaves onSuccess unchecked.
            resp = parser.parse(element.toString());
        } catch (Exception e) {
            // The parser may raise JSONException without declaring it
            if (e instanceof JSONException) {
                throw new RuntimeException(e);
            }
            throw (RuntimeException) e;
        }


        if (resp != null) {
            ArrayList<SysMessage> messages = resp.getMessages();
            if (messages != null && !messages.isEmpty()) {
                // filterText takes the id of this page's first message. lastMessageId is set from
                // the page's last message only while it is still null, that is, on the first
                // non-empty page.
                activity.filterText = messages.get(0).getId();
                if (activity.lastMessageId == null) {
                    activity.lastMessageId = messages.get(messages.size() - 1).getId();
                }

                // Inserting at index 0 places each newly fetched page ahead of the messages
                // already shown.
                activity.messages.addAll(0, messages);
                activity.adapter.notifyDataSetChanged();
                // Only a full page of 15 sets hasMore: 15 gives true, 9 gives false. A null or
                // empty page leaves hasMore unchanged.
                activity.hasMore = messages.size() == 15;
            }
        }

    }
}
