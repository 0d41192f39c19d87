package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.ShellRoutes;
import com.evlarix.Interlocution.fragment.ChatFragment;
import com.evlarix.Interlocution.fragment.DivineFragment;
import com.evlarix.Interlocution.fragment.NewCenterFragment;
import com.evlarix.Interlocution.fragment.NewHomeFragment;
import com.evlarix.Interlocution.fragment.QuestionListFragment;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.session.MsgServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The older main screen (top-level MainFrameActivity over MainActionActivity), opened as the start
 * command opens it: its start configuration from the server, its bottom tabs, the tab the intent
 * asks for, the error path of the configuration, and the IM system notices it watches once IM logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellOlderMainJobsTest {
    private ActivityController<MainFrameActivity> controller;

    @After
    public void settle() {
        DevServer.fail("app/config", false);
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signIn(String phone) {
        AppHarness.signIn(phone);
    }

    private MainFrameActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MainFrameActivity.class, intent).setup();
        return controller.get();
    }

    private static String config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).getString("config", "");
    }

    /** The server's first-recharge dialog, when one is showing (the tabs show their own loading dialogs too). */
    private static Dialog offer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && holds(d.getWindow().getDecorView(), "首充")) return d;
        }
        return null;
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static Fragment shown(MainFrameActivity screen) {
        Fragment found = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("one tab shown at a time", found);
                found = f;
            }
        }
        return found;
    }

    @Test
    public void theMainScreenOpensOnHomeAndLoadsItsConfigurationAndDialogFromTheServer() throws Exception {
        signIn("13928800001");
        RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowDialog.reset();
        MainFrameActivity screen = open(AppHarness.launchIntent("MainFrameActivity"));
        assertTrue(shown(screen) instanceof NewHomeFragment);
        await(() -> config().contains("activity_url") && offer() != null);

        // the activity button opens the configured page in the app
        screen.bottomActivityLayout.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(DevServer.url() + "activity/page", new org.json.JSONObject(page.getData().getQueryParameter("intent")).getString("url"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(page, 0).isEmpty());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() throws Exception {
        signIn("13928800019");
        open(AppHarness.launchIntent("MainFrameActivity"));
        // the screen is rebuilt from its saved state (a rotation)
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(controller.get()) instanceof NewHomeFragment);
    }

    @Test
    public void theBottomTabsSwitchTheirFragments() throws Exception {
        signIn("13928800002");
        MainFrameActivity screen = open(AppHarness.launchIntent("MainFrameActivity"));
        screen.bottomCenterLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof NewCenterFragment);
        assertTrue(screen.bottomCenterIcon.isSelected());
        assertFalse(screen.bottomHomeIcon.isSelected());
        screen.bottomGiftDot.setVisibility(View.VISIBLE);
        screen.bottomGiftLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof ChatFragment);
        assertEquals(View.GONE, screen.bottomGiftDot.getVisibility());
        screen.bottomDivineLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof DivineFragment);
        screen.bottomBirthLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof QuestionListFragment);
        screen.bottomHomeLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof NewHomeFragment);
    }

    @Test
    public void theIntentPicksTheTabAndALinkOutOfRangeFallsBackToHome() throws Exception {
        signIn("13928800003");
        MainFrameActivity screen = open(AppHarness.launchIntent("MainFrameActivity").putExtra("position", 3));
        assertTrue(shown(screen) instanceof NewCenterFragment);
        controller.pause().stop().destroy();

        Uri link = Uri.parse("interlocution://main?intent=" + Uri.encode("{\"position\":1}"));
        screen = open(AppHarness.launchIntent("MainFrameActivity").setData(link));
        assertTrue(shown(screen) instanceof QuestionListFragment);
        controller.pause().stop().destroy();

        link = Uri.parse("interlocution://main?intent=" + Uri.encode("{\"position\":4}"));
        screen = open(AppHarness.launchIntent("MainFrameActivity").setData(link));
        assertTrue(shown(screen) instanceof NewHomeFragment);
    }

    @Test
    public void aConfigurationErrorLeavesTheStoredConfigurationAndShowsNoDialog() throws Exception {
        signIn("13928800004");
        RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).edit().clear().commit();
        DevServer.fail("app/config", true);
        ShadowDialog.reset();
        MainFrameActivity screen = open(AppHarness.launchIntent("MainFrameActivity"));
        // the recharge state still arrives, so the other start calls ran
        await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).contains("is_recharge"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", config());
        assertNull(offer());
        assertTrue(shown(screen) instanceof NewHomeFragment);
    }

    @Test
    public void backAsksOnceThenTheSecondPressLeavesTheApp() throws Exception {
        signIn("13928800005");
        com.evlarix.Interlocution.utils.AppPrefs.setAction("");
        MainFrameActivity screen = open(AppHarness.launchIntent("MainFrameActivity"));
        org.robolectric.shadows.ShadowToast.reset();
        screen.onBackPressed();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("再按一次退出程序"));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterTheImLoginASystemNoticeShowsItsNoticeAndRedDotsAndIsAcknowledged() throws Exception {
        signIn("13928800006");
        NIMClient.reset(); // a new process: not signed in to IM yet
        MainFrameActivity screen = open(AppHarness.launchIntent("MainFrameActivity"));
        // the screen's IM login: the account from the server, then the login 3 s on
        long end = System.currentTimeMillis() + 20_000;
        while (NIMClient.getStatus() != StatusCode.LOGINED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(View.GONE, screen.bottomGiftDot.getVisibility());
        assertEquals(View.GONE, screen.bottomCenterDot.getVisibility());

        // the system account's notification, as the IM server delivers it
        ShadowToast.reset();
        CustomNotification n = new CustomNotification();
        n.setFromAccount("test-sys-01");
        n.setTime(1767225600123L);
        n.setContent("{\"title\":\"Reading ready\",\"msg\":\"Your reading is ready\",\"uri\":\"\","
                + "\"appNoticeDialog\":{\"title\":\"New answer\",\"body\":\"A diviner answered you\",\"duration\":3000},"
                + "\"interlocutionPush\":{\"beAnswered\":1}}");
        ((MsgServiceImpl) NIMClient.getService(MsgService.class)).receiveCustomNotification(n);
        await(() -> screen.bottomGiftDot.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("New answer\nA diviner answered you"));
        assertEquals(View.VISIBLE, screen.bottomCenterDot.getVisibility());
        assertTrue(PrefUtils.getNoticeList(), PrefUtils.getNoticeList().contains("Reading ready"));
        // acknowledged to the server for the user's IM account, by the notice's time
        await(() -> ShellRoutes.acksOf(AppPrefs.getNimAccid()).contains(1767225600123L));
    }
}
