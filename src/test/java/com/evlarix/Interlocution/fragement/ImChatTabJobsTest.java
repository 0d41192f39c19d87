package com.evlarix.Interlocution.fragement;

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

/** The older message tab (fragement.ChatFragment): the system row from the message box, the recent chats from the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTabJobsTest {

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

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void theTabShowsTheSystemThreadAndTheRecentChatsWithTheirUnreadCounts() throws Exception {
        int uid = Integer.parseInt(AppHarness.signIn("13900190011")[0]);
        ImRoutes.postSystemMessage(uid, "Welcome", "Hello", "");
        NIMClient.reset();
        ((MsgServiceImpl) NIMClient.getService(MsgService.class))
                .receiveMessage(MessageBuilder.createTextMessage("peer19a", SessionTypeEnum.P2P, "are you there"));

        ChatFragment tab = ChatFragment.getInstance();
        FragmentActivity host = host(tab);
        TextView sysTitle = tab.getView().findViewById(R.id.tvSysTitle);
        await(() -> "Welcome".equals(sysTitle.getText().toString()));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.sysDot).getVisibility());

        // the IM login's broadcast (sent by the application once NIM is logged in) swaps in the recent chats
        host.sendBroadcast(new Intent("com.evlarix.nimlogin"));
        shadowOf(Looper.getMainLooper()).idle();
        layout(host.getWindow().getDecorView());
        ListView recents = findList(tab.getView().findViewById(R.id.fragment));
        assertNotNull(recents);
        await(() -> recents.getAdapter().getCount() == 1);
        assertEquals("peer19a  are you there  (1)", recents.getAdapter().getItem(0));

        // the system row opens the system messages, and its dot goes
        tab.getView().findViewById(R.id.sysLayout).performClick();
        assertEquals(View.GONE, tab.getView().findViewById(R.id.sysDot).getVisibility());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(com.evlarix.Interlocution.SysMsgActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(opened, 0).isEmpty());
    }

    @Test
    public void aServerErrorOnTheMessageBoxIsShown() throws Exception {
        AppHarness.signIn("13900190012");
        DevServer.fail("msgbox", true);
        host(ChatFragment.getInstance());
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("server error"));
    }
}
