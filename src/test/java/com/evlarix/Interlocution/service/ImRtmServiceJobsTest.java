package com.evlarix.Interlocution.service;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The background RTM service, as the app starts it (DeepLinkUtils.startServices, by class name). */
@RunWith(RobolectricTestRunner.class)
public class ImRtmServiceJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartedServiceLogsTheSignedInUserIntoRtm() throws Exception {
        AppHarness.signIn("13900190011");
        DeepLinkUtils.startServices();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RTMService.class.getName(), started.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(started, 0));

        assertNull(MyApplication.getInstance().getRtmClient());
        Robolectric.buildService(RTMService.class, started).create().startCommand(0, 1);
        await(() -> MyApplication.getInstance().getRtmClient() != null);
    }
}
