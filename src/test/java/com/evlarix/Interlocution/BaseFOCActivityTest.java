package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseFOCActivityTest {

    public static class CoinScreen extends BaseFOCActivity {
        int reloads;

        @Override
        public void reloadData() {
            super.reloadData();
            reloads++;
        }
    }

    @Test
    public void actionWithoutLoginOpensLoginAndReloadsAfterIt() {
        CoinScreen screen = Robolectric.buildActivity(CoinScreen.class).setup().get();
        assertFalse(screen.checkLogin());

        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.evlarix.Interlocution.activity.GuideForNew", login.intent.getComponent().getClassName());
        assertEquals("true", login.intent.getStringExtra("forLog"));

        // back without logging in: nothing reloads
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, screen.reloads);

        screen.getSharedPreferences("UserMsg", Context.MODE_MULTI_PROCESS).edit().putString("token", "t").commit();
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(1, screen.reloads);
        assertTrue(screen.checkLogin());
    }
}
