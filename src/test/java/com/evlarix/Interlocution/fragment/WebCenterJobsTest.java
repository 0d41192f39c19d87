package com.evlarix.Interlocution.fragment;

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
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.WebRoutes;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.text.TextFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older "me" tab (fragment.CenterFragment): the signed-in user, the day's fortune, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class WebCenterJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FragmentActivity host(CenterFragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    private static void bornOn(int y, int m, int d) {
        Person p = new Person();
        p.setYear(y);
        p.setMonth(m);
        p.setDay(d);
        PrefUtils.savePerson(RuntimeEnvironment.getApplication(), p, false);
    }

    private static Intent opened(FragmentActivity host, CenterFragment tab, int row) {
        tab.getView().findViewById(row).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return intent;
    }

    @Test
    public void showsTheUserAndTheFortuneAndItsRowsOpenTheirScreens() throws Exception {
        AppHarness.signIn("13922300001");
        bornOn(1990, 5, 20);
        CenterFragment tab = new CenterFragment();
        FragmentActivity host = host(tab);
        TextView name = tab.getView().findViewById(R.id.tvName);
        TextView maxScore = tab.getView().findViewById(R.id.tvMaxScore);
        await(() -> name.getText().length() > 0 && maxScore.getText().length() > 0);
        assertEquals("金牛座", ((TextView) tab.getView().findViewById(R.id.tvConstellation)).getText().toString());
        int expected = WebRoutes.fortune(1990, 5, 20, java.time.LocalDate.now()).get("max_score").getAsInt();
        assertEquals(String.valueOf(expected), maxScore.getText().toString());
        TextView tarot = tab.getView().findViewById(R.id.tvTarot);
        await(() -> tarot.getVisibility() == View.VISIBLE);
        assertEquals(TextFormatter.format("抽塔罗日签"), tarot.getText().toString());
        await(() -> tab.getView().findViewById(R.id.emptyFollowLayout).getVisibility() == View.VISIBLE);

        assertEquals(com.evlarix.Interlocution.MySettingActivity.class.getName(), opened(host, tab, R.id.settingLayout).getComponent().getClassName());
        assertEquals(com.evlarix.Interlocution.MyQuestionActivity.class.getName(), opened(host, tab, R.id.myAskLayout).getComponent().getClassName());
        Intent wallet = opened(host, tab, R.id.walletLayout);
        assertEquals(com.evlarix.Interlocution.activity.WalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("internal", wallet.getStringExtra("type"));
    }

    @Test
    public void serverErrorsLeaveTheFortuneEmptyAndTheCouponLabelPlain() throws Exception {
        AppHarness.signIn("13922300002");
        bornOn(1991, 1, 2);
        com.evlarix.Interlocution.api.ApiClient.setBaseUrl(DevServer.url() + "missing/");
        try {
            CenterFragment tab = new CenterFragment();
            host(tab);
            TextView coupon = tab.getView().findViewById(R.id.v_coupon);
            await(() -> coupon.getText().length() > 0);
            assertEquals(TextFormatter.format("来抢免费提问券"), coupon.getText().toString());
            assertEquals("", ((TextView) tab.getView().findViewById(R.id.tvMaxScore)).getText().toString());
            assertEquals(View.GONE, tab.getView().findViewById(R.id.emptyFollowLayout).getVisibility());
        } finally {
            AppHarness.startServer();
        }
    }
}
