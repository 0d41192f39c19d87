package com.evlarix.Interlocution.fragement;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The oldest "me" tab (fragement.CenterFragment): the signed-in user's head, the tarot row, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class WebOlderCenterJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FragmentActivity host(CenterFragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    private static String opened(FragmentActivity host, CenterFragment tab, int row) {
        tab.getView().findViewById(row).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return intent.getComponent().getClassName();
    }

    @Test
    public void showsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        AppHarness.signIn("13922400001");
        CenterFragment tab = CenterFragment.getInstance();
        FragmentActivity host = host(tab);
        TextView name = tab.getView().findViewById(R.id.tvName);
        await(() -> name.getText().length() > 0);
        assertEquals("金牛座", ((TextView) tab.getView().findViewById(R.id.tvConstellation)).getText().toString());
        TextView tarot = tab.getView().findViewById(R.id.tvTarot);
        await(() -> tarot.getVisibility() == View.VISIBLE);
        assertEquals("抽塔罗日签", tarot.getText().toString());
        await(() -> tab.getView().findViewById(R.id.emptyFollowLayout).getVisibility() == View.VISIBLE);

        assertEquals(com.evlarix.Interlocution.TarotGameActivity.class.getName(), opened(host, tab, R.id.tarotItemLayout));
        assertEquals(com.evlarix.Interlocution.activity.WalletActivity.class.getName(), opened(host, tab, R.id.walletLayout));
        assertEquals(com.evlarix.Interlocution.HomePageActivity.class.getName(), opened(host, tab, R.id.avatars));
        assertEquals(com.evlarix.Interlocution.MySettingActivity.class.getName(), opened(host, tab, R.id.settingLayout));
    }

    @Test
    public void signedOutTheHeadAndTarotStayEmpty() throws Exception {
        AppHarness.signIn("13922400002");
        PrefUtils.logout(RuntimeEnvironment.getApplication());
        CenterFragment tab = CenterFragment.getInstance();
        host(tab);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) tab.getView().findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.tvTarot).getVisibility());
    }
}
