package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.UserAccountInfo;
import com.evlarix.Interlocution.fragment.BaseHomeFragment;
import com.evlarix.Interlocution.fragment.ConsultingFragment;
import com.evlarix.Interlocution.fragment.LiveFragment;
import com.evlarix.Interlocution.fragment.NewCenterFragment;
import com.evlarix.Interlocution.fragment.QuestionListFragment;
import com.evlarix.Interlocution.net.RetrofitClient;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.LoginManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.session.MsgServiceImpl;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen: start work, bottom tabs, back and the float button, for a user who is set up. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** A user who signed up and filled in gender and birthday, signed in here, the agreement accepted: returns the uid. */
    private static int setUpUser() {
        NIMClient.reset(); // a new process: not signed in to IM yet
        AppHarness.startServer();
        Context ctx = RuntimeEnvironment.getApplication();
        String[] account = DevServer.signUp("13700000051", 1, 1990, 5, 20);
        UserAccountInfo info = new UserAccountInfo();
        info.setUid(Integer.parseInt(account[0]));
        info.setToken(account[1]);
        Person person = new Person();
        person.setGender(1);
        person.setYear(1990);
        person.setMonth(5);
        person.setDay(20);
        AppPrefs.saveUserAccountInfo(ctx, info);
        AppPrefs.saveUserPerson(ctx, person, true);
        RetrofitClient.Companion.initHeaders();
        AppPrefs.setPrivacyAgreed(true);
        MyApplication.getInstance().initAfterAgreement();
        return info.getUid();
    }

    private final List<ActivityController<MainFrameActivity>> screens = new ArrayList<>();

    private MainFrameActivity open(Intent intent) {
        screens.add(Robolectric.buildActivity(MainFrameActivity.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** Closes the main screens, so they no longer hear the app-wide events of later tests (the audit check's). */
    @After
    public void closeScreens() {
        for (ActivityController<MainFrameActivity> c : screens) c.pause().stop().destroy();
    }

    /** The intent the splash sends a set-up user. */
    private static Intent fromSplash() {
        return new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class).putExtra("fromStart", true);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next started activity of that class, waiting for it; the others started meanwhile are passed over. */
    private static Intent awaitStarted(Activity a, Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(a).getNextStartedActivity()) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Fragment shown(MainFrameActivity a) {
        Fragment visible = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseHomeFragment && !f.isHidden()) {
                assertNull("two tabs shown", visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void setUpUserLandsOnTheMainScreenWhichChecksUpdateWatchesImAndTakesNotices() throws Exception {
        int uid = setUpUser();
        DevServer.postSystemMessage(uid);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppHarness.launchIntent(null)).setup().get();
        Intent main = awaitStarted(splash, MainFrameActivity.class);

        MainFrameActivity a = open(main);
        // the server offers a newer version than the installed one
        Intent update = awaitStarted(a, AppUpdateActivity.class);
        AppUpdateActivity updateScreen = Robolectric.buildActivity(AppUpdateActivity.class, update).setup().get();
        assertEquals("New tarot spreads and fixes",
                ((android.widget.TextView) updateScreen.findViewById(R.id.tv_update_content)).getText().toString());
        // the notices of the device report: one unread system message
        await(() -> MyApplication.getInstance().getNoticeCount(11) == 1);
        // IM login comes after the token fetch and a 3 s delay; then the system notifications are watched
        await(() -> NIMClient.getCurrentAccount() != null);
        shadowOf(Looper.getMainLooper()).idle();
        CustomNotification n = new CustomNotification();
        n.setFromAccount("test-sys-01");
        n.setContent("{\"title\":\"Reading ready\",\"msg\":\"Your reading is ready\",\"uri\":\"\"}");
        ((MsgServiceImpl) NIMClient.getService(MsgService.class)).receiveCustomNotification(n);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.getNimMessages(), AppPrefs.getNimMessages().contains("Reading ready"));
        assertEquals(1, MyApplication.getInstance().getNoticeCount(13));
    }

    @Test
    public void versionCheckFailingOpensNoUpdateScreen() throws Exception {
        DevServer.postSystemMessage(setUpUser());
        DevServer.fail("version/latest", true);
        try {
            MainFrameActivity a = open(fromSplash());
            // the device report, sent after the version check, has been answered
            await(() -> MyApplication.getInstance().getNoticeCount(11) == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
                assertFalse(AppUpdateActivity.class.getName().equals(i.getComponent().getClassName()));
            }
        } finally {
            DevServer.fail("version/latest", false);
        }
    }

    @Test
    public void tabsSwitchByModeAndQaAndLiveShowOnlyWhileAuditing() throws Exception {
        setUpUser();
        MainFrameActivity a = open(fromSplash());
        assertEquals(View.GONE, a.findViewById(R.id.bottomHomeLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottomBirthLayout).getVisibility());
        assertTrue(shown(a) instanceof ConsultingFragment);
        a.findViewById(R.id.bottomCenterLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof NewCenterFragment);

        // the server flags the app under review; the sign-in's audit check (as the login screens run it) brings it
        DevServer.setUnderReview(true);
        try {
            LoginManager.fetchAppConfig(a);
            await(() -> a.findViewById(R.id.bottomHomeLayout).getVisibility() == View.VISIBLE);
        } finally {
            DevServer.setUnderReview(false);
        }
        assertTrue(shown(a) instanceof QuestionListFragment);
        a.findViewById(R.id.bottomBirthLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof LiveFragment); // closed afterwards, before the live tab builds its pager (1 s on)
    }

    @Test
    public void backWarnsThenExitsAndTheFloatButtonReopensAMinimisedCall() {
        setUpUser();
        MainFrameActivity a = open(fromSplash());
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // the call screen minimised itself as its minimise button does
        AppPrefs.setAction("action_chat_min");
        EventBus.getDefault().post("action_chat_min");
        View floatButton = a.findViewById(R.id.mFloatButton);
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        shadowOf(a).clearNextStartedActivities();
        floatButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(VoiceActivity.class.getName(), call.getComponent().getClassName());

        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals("com.evlarix.exit", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    /** The system notices of the main screen, shown as its IM notifications show them. */
    @Test
    public void aNoticeTappedAwayLeavesTheNextNoticeItsWholeDuration() {
        com.evlarix.Interlocution.utils.ActivityTracker.getInstance().setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        com.evlarix.Interlocution.entity.AppNoticeMessage first = new com.evlarix.Interlocution.entity.AppNoticeMessage();
        first.setTitle("First");
        first.setDuration(3000);
        com.evlarix.Interlocution.view.NoticeDialogManager.getInstance().showNotice(first);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.linear_notice_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        com.evlarix.Interlocution.entity.AppNoticeMessage second = new com.evlarix.Interlocution.entity.AppNoticeMessage();
        second.setTitle("Second");
        second.setDuration(3000);
        com.evlarix.Interlocution.view.NoticeDialogManager.getInstance().showNotice(second);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown.isShowing());
    }
}
