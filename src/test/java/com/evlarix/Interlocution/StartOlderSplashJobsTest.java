package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evlarix.Interlocution.devserver.StartRoutes;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The older start screen (top-level SplashActivity): its ad from the server and where it hands on. */
@RunWith(RobolectricTestRunner.class)
public class StartOlderSplashJobsTest {
    private ActivityController<SplashActivity> screen;

    @After
    public void settle() {
        StartRoutes.setSplashKind("action");
        if (screen != null) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start screen as the start command opens it, with the older application set up. */
    private SplashActivity open() {
        AppHarness.olderApplication();
        Intent intent = AppHarness.launchIntent("SplashActivity");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        screen = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return screen.get();
    }

    private static void assertOpens(Intent next, Class<?> screen) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next, 0).isEmpty());
    }

    @Test
    public void signedInUserWithoutAdGoesToTheMainScreen() {
        AppHarness.signIn("13977700201");
        AppPrefs.setFirstLaunch(false);
        StartRoutes.setSplashKind("none");
        SplashActivity splash = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertOpens(main, MainFrameActivity.class);
        assertTrue(main.getBooleanExtra("fromStart", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void actionAdFromTheServerShowsAndItsSkipGoesToTheMainScreen() throws Exception {
        AppHarness.signIn("13977700202");
        AppPrefs.setFirstLaunch(false);
        SplashActivity splash = open();
        View skip = splash.findViewById(R.id.countWord);
        await(() -> skip.getVisibility() == View.VISIBLE);
        // the ad shown is recorded for the next start's check
        assertEquals("s1", PrefUtils.getBirthdayAdRecord(splash).optString("id"));
        skip.performClick();
        assertOpens(shadowOf(splash).getNextStartedActivity(), MainFrameActivity.class);
    }

    @Test
    public void signedOutUserGoesToTheGuide() {
        AppHarness.startServer();
        AppPrefs.setFirstLaunch(false);
        StartRoutes.setSplashKind("none");
        SplashActivity splash = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertOpens(shadowOf(splash).getNextStartedActivity(), com.evlarix.Interlocution.activity.GuideActivity.class);
    }
}
