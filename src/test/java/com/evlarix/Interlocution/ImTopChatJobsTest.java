package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.Interlocution.devserver.DevServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The oldest one-to-one chat (top-level IMChatActivity), from the intent its start() sends, through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImTopChatJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IMChatActivity open(String account) {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        IMChatActivity.start(host, account);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
    }

    private static boolean shows(IMChatActivity a, String text) {
        ListView list = (ListView) ((ViewGroup) a.getMessageFragment().getView()).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).endsWith(text)) return true;
        }
        return false;
    }

    @Test
    public void aTextIsSentThroughImShownAndKeptWhenTheChatOpensAgain() throws Exception {
        String[] account = AppHarness.signIn("13900190051");
        NIMClient.getService(AuthService.class).login(new LoginInfo("im" + account[0], account[1]));
        IMChatActivity a = open("u9002");
        TextView name = a.findViewById(R.id.tv_commonName);
        await(() -> "Orion".contentEquals(name.getText()));
        ViewGroup row = (ViewGroup) ((ViewGroup) a.getMessageFragment().getView()).getChildAt(1);
        ((EditText) row.getChildAt(0)).setText("Hello from the oldest chat");
        ((Button) row.getChildAt(1)).performClick();
        await(() -> shows(a, "Hello from the oldest chat"));
        a.finish();

        IMChatActivity again = open("u9002");
        await(() -> shows(again, "Hello from the oldest chat"));
        again.finish();
    }

    @Test
    public void aFollowChangeBeforeTheDivinerHasLoadedLeavesTheChatOpen() throws Exception {
        String[] account = AppHarness.signIn("13900190052");
        NIMClient.getService(AuthService.class).login(new LoginInfo("im" + account[0], account[1]));
        DevServer.fail("qiyi/forum/netease/user", true);
        try {
            IMChatActivity a = open("u9002");
            await(() -> "网络连接失败，请检查网络设置".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            a.sendBroadcast(new Intent("com.evlarix.updateaccompany"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(a.isFinishing());
            a.finish();
        } finally {
            DevServer.fail("qiyi/forum/netease/user", false);
        }
    }
}
