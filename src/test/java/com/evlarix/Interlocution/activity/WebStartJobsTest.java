package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start screen's recommendation (ActivityClickListener3): from the launcher, after the privacy agreement. */
@RunWith(RobolectricTestRunner.class)
public class WebStartJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SplashActivity splashWithRecommendation() throws Exception {
        AppPrefs.setPrivacyAgreed(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppHarness.launchIntent(null)).setup().get();
        await(() -> splash.findViewById(R.id.count).getVisibility() == View.VISIBLE);
        return splash;
    }

    @Test
    public void tappingTheRecommendationGoesOnAndOpensItsLinkForASignedInUser() throws Exception {
        AppHarness.signIn("13922100001");
        SplashActivity splash = splashWithRecommendation();
        splash.findViewById(R.id.iv_image).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next, 0).isEmpty());
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertNotNull(link);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).isEmpty());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingItSignedOutOnlyGoesOn() throws Exception {
        AppHarness.startServer();
        AppPrefs.saveUserAccountInfo(RuntimeEnvironment.getApplication(), new com.evlarix.Interlocution.entity.UserAccountInfo());
        SplashActivity splash = splashWithRecommendation();
        splash.findViewById(R.id.iv_image).performClick();

        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
