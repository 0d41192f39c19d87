// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the recent-contact list, read from MsgService and reloaded
// when a recent contact changes. Rows show the contact, its last message and unread count; a
// click goes to the callback. When empty, the callback may fill the empty area.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {
    private RecentContactsCallback callback;
    private boolean msgLoaded;
    private final List<RecentContact> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;
    private RecyclerView nullHint;
    private LinearLayout emptyLayout;
    private final Observer<List<RecentContact>> changed = recents -> requestMessages(false);

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    public void setMsgLoaded(boolean msgLoaded) {
        this.msgLoaded = msgLoaded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        emptyLayout = new LinearLayout(inflater.getContext());
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setOnClickListener(v -> {
            if (callback != null) callback.onClick(nullHint, emptyLayout);
        });
        nullHint = new RecyclerView(inflater.getContext());
        nullHint.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        emptyLayout.addView(nullHint);
        root.addView(emptyLayout);
        list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null && position < items.size()) callback.onItemClick(items.get(position));
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changed, true);
        requestMessages(false);
    }

    @Override
    public void onStop() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changed, false);
        super.onStop();
    }

    /** Reloads the list, after 250 ms when delay. */
    public void requestMessages(boolean delay) {
        new Handler(Looper.getMainLooper()).postDelayed(this::load, delay ? 250 : 0);
    }

    private void load() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                if (adapter == null || result == null) return;
                msgLoaded = true;
                items.clear();
                items.addAll(result);
                adapter.clear();
                int unread = 0;
                for (RecentContact r : items) {
                    unread += r.getUnreadCount();
                    adapter.add(r.getContactId() + "  " + digest(r) + (r.getUnreadCount() > 0 ? "  (" + r.getUnreadCount() + ")" : ""));
                }
                boolean empty = items.isEmpty();
                emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
                list.setVisibility(empty ? View.GONE : View.VISIBLE);
                if (callback != null) {
                    if (empty) callback.setEmptyData(nullHint, emptyLayout);
                    callback.onUnreadCountChange(unread);
                    callback.onRecentContactsLoaded();
                }
            }
        });
    }

    private String digest(RecentContact r) {
        String d = null;
        if (callback != null && r.getMsgType() == MsgTypeEnum.tip) d = callback.getDigestOfTipMsg(r);
        else if (callback != null && r.getAttachment() != null) d = callback.getDigestOfAttachment(r, r.getAttachment());
        if (d != null) return d;
        return r.getContent() != null ? r.getContent() : "[" + r.getMsgType() + "]";
    }
}
