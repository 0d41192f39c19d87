package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.utils.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** ActivityLifecycleTracker's job: on the return from the background it reopens what was minimised. */
@RunWith(RobolectricTestRunner.class)
public class StartLifecycleTrackerJobsTest {

    @After
    public void settle() {
        MyApplication.isInitialized = false;
        MyApplication.isRegistered = false;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in user who agreed to the privacy terms: the app then registers its lifecycle callbacks. */
    private static Application started(String phone) {
        AppHarness.signIn(phone);
        // nothing minimised (other tests' live room or call may have left the flags)
        MyApplication.isInitialized = false;
        MyApplication.isRegistered = false;
        AppPrefs.setPrivacyAgreed(true);
        MyApplication.getInstance().initAfterAgreement();
        return RuntimeEnvironment.getApplication();
    }

    /** A screen that goes to the background (stopped) and comes back (started): what the app started then. */
    private static Intent backAndForth(Application app) {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        shadowOf(app).clearNextStartedActivities();
        screen.start();
        Intent next = shadowOf(app).getNextStartedActivity();
        screen.resume().pause().stop().destroy();
        return next;
    }

    @Test
    public void returnFromTheBackgroundReopensTheMinimisedLiveRoom() {
        Application app = started("13977700101");
        MyApplication.isInitialized = true;
        Intent live = backAndForth(app);
        assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
        assertFalse(app.getPackageManager().queryIntentActivities(live, 0).isEmpty());
    }

    @Test
    public void returnFromTheBackgroundReopensNothingWhenNothingWasMinimised() {
        Application app = started("13977700102");
        assertNull(backAndForth(app));
    }
}
