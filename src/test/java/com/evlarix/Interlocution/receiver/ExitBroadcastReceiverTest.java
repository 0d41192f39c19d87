package com.evlarix.Interlocution.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowProcess;

/** The exit and install-referrer broadcasts, sent to the manifest receivers as the system delivers them. */
@RunWith(RobolectricTestRunner.class)
public class ExitBroadcastReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowProcess.clearKilledProcesses();
    }

    private void sendExit() {
        Intent exit = new Intent().setClassName(app, ExitBroadcastReceiver.class.getName());
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(exit, 0).size());
        app.sendBroadcast(exit);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedOutUserExitEndsTheProcess() {
        sendExit();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void loggedInUserKeepsTheProcess() {
        app.getSharedPreferences("UserMsg", Context.MODE_PRIVATE).edit().putString("token", "t1").commit();
        sendExit();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void installReferrerStoresItsSourceAsTheChannel() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=store_a&utm_medium=cpc");
        app.sendBroadcast(referrer);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("store_a", app.getSharedPreferences("channelId", Context.MODE_PRIVATE).getString("channelId", null));
    }
}
