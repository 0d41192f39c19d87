// Stand-in for the NetEase NIM UIKit (not served on Maven Central): a plain one-to-one chat: the conversation's messages as text
// lines and an input row. Arguments: "account" and "type" (SessionTypeEnum). Before a typed
// message goes out the IMChatCheckInter (when set) is asked; it is sent through MsgService.
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageFragment extends Fragment {
    private int containerId;
    private IMChatCheckInter chatCheckInter;
    private String account;
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    private final List<IMMessage> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;
    private Button send;
    private boolean inputEnabled = true;
    private String hint;

    private final Observer<List<IMMessage>> incoming = list -> {
        for (IMMessage m : list) {
            if (m.getSessionId() != null && m.getSessionId().equals(account) && m.getSessionType() == sessionType) add(m);
        }
    };

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setChatCheckInter(IMChatCheckInter chatCheckInter) {
        this.chatCheckInter = chatCheckInter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            account = args.getString("account");
            if (args.getSerializable("type") instanceof SessionTypeEnum) sessionType = (SessionTypeEnum) args.getSerializable("type");
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout row = new LinearLayout(inflater.getContext());
        input = new EditText(inflater.getContext());
        send = new Button(inflater.getContext());
        send.setText("发送");
        send.setOnClickListener(v -> onSendClicked());
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(send);
        root.addView(row);
        setupInput(inputEnabled);
        if (hint != null) input.setHint(hint);
        loadHistory();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
    }

    @Override
    public void onStop() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        super.onStop();
    }

    private void loadHistory() {
        if (account == null) return;
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, sessionType, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor, 100, false, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result == null) return;
                        List<IMMessage> page = new ArrayList<>(result);
                        Collections.reverse(page);
                        messages.clear();
                        if (adapter != null) adapter.clear();
                        for (IMMessage m : page) add(m);
                    }
                });
    }

    private void add(IMMessage m) {
        for (IMMessage old : messages) if (old.isTheSame(m)) return;
        messages.add(m);
        if (adapter != null) {
            String text = m.getContent() != null ? m.getContent() : "[" + m.getMsgType() + "]";
            adapter.add((m.getFromAccount() == null ? "" : m.getFromAccount() + ": ") + text);
        }
    }

    private void onSendClicked() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || account == null) return;
        if (chatCheckInter == null) {
            sendText(text);
            return;
        }
        chatCheckInter.checkChatNumber(new ChatCheckListener() {
            @Override
            public void hasChatNumber(int chatNumber) {
                sendText(text);
            }

            @Override
            public void noChatNumber() {
            }

            @Override
            public void onException() {
            }
        });
    }

    private void sendText(String text) {
        if (sendMessage(MessageBuilder.createTextMessage(account, sessionType, text))) input.setText("");
    }

    /** Sends the message and shows it in the list. */
    public boolean sendMessage(IMMessage message) {
        if (message == null) return false;
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        add(message);
        return true;
    }

    /** Enables or disables typing and sending. */
    public void setupInput(boolean enabled) {
        inputEnabled = enabled;
        if (input != null) {
            input.setEnabled(enabled);
            send.setEnabled(enabled);
        }
    }

    public void setHintText(String text) {
        hint = text;
        if (input != null) input.setHint(text);
    }

    /** Brings the input forward. */
    public void onInputPanelExpand() {
        if (input != null && inputEnabled) input.requestFocus();
    }
}
