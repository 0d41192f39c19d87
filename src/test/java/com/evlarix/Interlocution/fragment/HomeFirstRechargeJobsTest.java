package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.activity.WalletActivity;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.service.LiveRecommendWorker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The home tab's first-recharge entry (RechargeInfoLoader through DelayedRunnable to HomeCallback kind 1). */
@RunWith(RobolectricTestRunner.class)
public class HomeFirstRechargeJobsTest {

    private FragmentActivity host;

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeFragment open() {
        HomeFragment home = new HomeFragment();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    @Test
    public void aUserWhoNeverRechargedSeesTheFirstRechargeOffer() throws Exception {
        AppHarness.signIn("13922800001");
        HomeFragment home = open();
        await(() -> home.binding.noRechargeView.getVisibility() == View.VISIBLE
                && home.binding.benefits.benefitsLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.binding.rechargeView.getVisibility());
    }

    @Test
    public void aRechargeInTheWalletTurnsTheOfferIntoTheRechargeEntry() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        String[] me = AppHarness.signIn("13922800002");
        HomeFragment home = open();
        await(() -> home.binding.benefits.benefitsLayout.getVisibility() == View.VISIBLE);
        home.binding.noRechargeView.performClick();
        ShadowActivity.IntentForResult wallet = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WalletActivity.class.getName(), wallet.intent.getComponent().getClassName());

        PayRoutes.credit(me[0], "Google Play", 60);
        shadowOf(host).receiveResult(wallet.intent, Activity.RESULT_OK, null);
        await(() -> home.binding.rechargeView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.binding.noRechargeView.getVisibility());
        assertEquals(View.GONE, home.binding.benefits.benefitsLayout.getVisibility());
        await(() -> "60".equals(home.binding.tvWallet.getText().toString()));
        // a user who has recharged is offered a live room a little later
        assertFalse(WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(LiveRecommendWorker.class.getName()).get().isEmpty());
    }
}
