package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: MyApplication boots, the launcher opens the splash, and a first run goes on to the guide. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunShowsSplashThenGuideAfterAgreement() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        AppHarness.startServer();
        Intent launcher = AppHarness.launchIntent(null);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNotNull(splash.findViewById(R.id.count));

        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        PopupWindow agreement = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(agreement.isShowing());
        agreement.getContentView().findViewById(R.id.accept).performClick();

        assertTrue(AppPrefs.isPrivacyAgreed());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideForNew.class.getName(), next.getComponent().getClassName());
    }
}
