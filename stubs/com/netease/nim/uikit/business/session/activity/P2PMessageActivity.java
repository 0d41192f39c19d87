// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the host of a one-to-one chat. Its layout is the app's
// nim_message_activity when the app has one, else a bare container; a subclass gives the
// MessageFragment (fragment()) and may add to initToolBar().
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class P2PMessageActivity extends AppCompatActivity {
    private MessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getResources().getIdentifier("nim_message_activity", "layout", getPackageName());
        if (layout != 0) {
            setContentView(layout);
        } else {
            FrameLayout container = new FrameLayout(this);
            container.setId(getResources().getIdentifier("message_fragment_container", "id", getPackageName()));
            setContentView(container);
        }
        initToolBar();
        setMessageFragment(switchContent(fragment()));
    }

    protected void initToolBar() {
    }

    /** The chat with the intent's "account". */
    protected MessageFragment fragment() {
        Bundle arguments = new Bundle();
        arguments.putString("account", getIntent().getStringExtra("account"));
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(getResources().getIdentifier("message_fragment_container", "id", getPackageName()));
        return fragment;
    }

    /** Puts the fragment into its container, in place of what was there. */
    protected MessageFragment switchContent(MessageFragment fragment) {
        if (fragment == null) return null;
        getSupportFragmentManager().beginTransaction().replace(fragment.getContainerId(), fragment).commitAllowingStateLoss();
        return fragment;
    }

    public MessageFragment getMessageFragment() {
        return messageFragment;
    }

    public void setMessageFragment(MessageFragment fragment) {
        messageFragment = fragment;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
