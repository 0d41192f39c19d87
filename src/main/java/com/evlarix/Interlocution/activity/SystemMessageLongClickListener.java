package com.evlarix.Interlocution.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evlarix.Interlocution.utils.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class SystemMessageLongClickListener implements AdapterView.OnItemLongClickListener {
    public final SystemMessageActivity activity;

    public SystemMessageLongClickListener(SystemMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Positions are offset by one for the list header.
        int i = position - 1;
        SystemMessageActivity activity = this.activity;
        // pageIndex is stored even when out of range. SystemMessageDeleteCallback later removes
        // the message at this index.
        activity.pageIndex = i;
        if (i >= 0 && i < activity.messages.size()) {
            // Branch 6 of ActivityClickHandler (a mixed dispatcher that stays out) stands here: the
            // confirmed message is deleted on the server ("all" for an empty id).
            DialogUtils.showDialog(activity, "", "确定要删除这条消息吗？", "确认", (dialog, which) -> {
                String eventId = String.valueOf(activity.messages.get(activity.pageIndex).getId());
                String messageId = TextUtils.isEmpty(eventId) ? "all" : eventId;
                app.api.ApiClient apiClient = app.api.ApiClient.Companion.getInstance();
                new Retrofit.Builder()
                        .client(apiClient.getOkHttpClient())
                        .addConverterFactory(GsonConverterFactory.create(apiClient.getGson()))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl(app.api.ApiClient.Companion.getBASE_URL())
                        .build()
                        .create(app.api.ApiService.class).deleteSysMessage(messageId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SystemMessageDeleteCallback(activity, eventId));
            }, "取消", null);
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }
}
