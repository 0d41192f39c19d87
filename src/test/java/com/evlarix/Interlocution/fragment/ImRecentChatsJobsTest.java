package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.ImRoutes;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.MsgServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1 on the recent-chats tab fragment.ChatFragment: the system row, the recent chats from the IM stand-in, a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ImRecentChatsJobsTest {

    @After
    public void settle() {
        DevServer.fail("msgbox", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FragmentActivity host(ChatFragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static void assertOpens(FragmentActivity host, Class<?> screen) {
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(opened, 0).isEmpty());
    }

    @Test
    public void theRecentChatsComeFromImWithTheirUnreadCountsAndATapOpensTheChat() throws Exception {
        int uid = Integer.parseInt(AppHarness.signIn("13900190061")[0]);
        ImRoutes.postSystemMessage(uid, "Welcome back", "Hello", "");
        NIMClient.reset();
        ((MsgServiceImpl) NIMClient.getService(MsgService.class))
                .receiveMessage(MessageBuilder.createTextMessage("u9001", SessionTypeEnum.P2P, "a reading for you"));

        ChatFragment tab = ChatFragment.create();
        FragmentActivity host = host(tab);
        TextView sysTitle = tab.getView().findViewById(R.id.tvSysTitle);
        await(() -> "Welcome back".equals(sysTitle.getText().toString()));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.sysDot).getVisibility());

        // the IM login's broadcast swaps in the recent chats
        host.sendBroadcast(new Intent("com.evlarix.nimlogin"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView recents = findList(tab.getView().findViewById(R.id.fragment));
        assertNotNull(recents);
        await(() -> recents.getAdapter().getCount() == 1);
        assertEquals("u9001  a reading for you  (1)", recents.getAdapter().getItem(0));

        recents.performItemClick(null, 0, 0);
        Intent chat = shadowOf(host).peekNextStartedActivity();
        assertEquals("u9001", chat.getStringExtra("account"));
        assertOpens(host, com.evlarix.Interlocution.IMChatActivity.class);

        // the diviners row opens chat recommend
        tab.getView().findViewById(R.id.divinerLayout).performClick();
        assertOpens(host, com.evlarix.Interlocution.mvp.chatrecom.ChatRecommendActivity.class);
    }

    @Test
    public void aServerErrorOnTheMessageBoxIsShown() throws Exception {
        AppHarness.signIn("13900190062");
        DevServer.fail("msgbox", true);
        host(ChatFragment.create());
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("server error"));
    }
}
