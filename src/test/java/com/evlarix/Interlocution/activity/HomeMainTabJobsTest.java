package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.fragment.HomeFragment;
import com.evlarix.Interlocution.fragment.QuestionListFragment;
import com.evlarix.Interlocution.view.MainTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The tab screen of MainTabHost (MainActivity): MainTabSelectListener marks the chosen tab as the host switches. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainTabJobsTest {

    private ActivityController<MainActivity> screen;

    @After
    public void close() {
        if (screen != null) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTabTapShowsItsTabAndMarksOnlyItSelected() {
        AppHarness.signIn("13922800021");
        screen = Robolectric.buildActivity(MainActivity.class, AppHarness.launchIntent("activity.MainActivity")).setup();
        MainTabHost tabs = screen.get().binding.tabHost;
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getCurrentFragment() instanceof HomeFragment);
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(tabs.getCurrentFragment() instanceof QuestionListFragment && tabs.getCurrentFragment().isVisible());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertTrue(tabs.getTabAt(0) != null && tabs.getTabCount() == 5);
    }
}
