package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone-code sign-in screen (NewAuthCodeActivity) as the login screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebAuthCodeJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NewAuthCodeActivity codeScreen() {
        AppHarness.startServer();
        Intent intent = AppHarness.launchIntent("activity.NewAuthCodeActivity")
                .putExtra("fromStart", true).putExtra("fromLogin", true);
        return Robolectric.buildActivity(NewAuthCodeActivity.class, intent).setup().get();
    }

    @Test
    public void helpEntryShowsWithTheServersCustomerPageAndOpensIt() throws Exception {
        NewAuthCodeActivity a = codeScreen();
        View help = a.findViewById(R.id.ivHelp);
        await(() -> help.getVisibility() == View.VISIBLE);
        help.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(DevServer.url() + "help/customer", web.getStringExtra("url"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(web, 0).isEmpty());
    }
}
