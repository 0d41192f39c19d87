package com.evlarix.Interlocution.utils;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.WalletActivity;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.ActivityResp;
import com.evlarix.Interlocution.view.dialog.CommHintDialog;
import com.evlarix.Interlocution.view.dialog.NewcomerBenefitsNewDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ClickHandler kind 4, the buy button of the newer newcomer offer (NewcomerBenefitsNewDialog, opened
 * as NewcomerBenefitsLauncher.showDialog opens it for a new-year offer): a diamond offer is ordered
 * from the server and the wallet's balance is refreshed; any other offer opens the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedClickHandlerJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An offer as forum/activity lists it: type 2 is a diamond pack paid through pay_type. */
    private static ActivityResp.ActivityEntity offer(int type) {
        ActivityResp.ActivityEntity e = new ActivityResp.ActivityEntity();
        e.setType(type);
        e.setNum(60);
        e.setPay_type(1);
        e.setPrice(6);
        e.setCurrency("¥");
        e.setTime(600);
        return e;
    }

    private static NewcomerBenefitsNewDialog show(FragmentActivity host, ActivityResp.ActivityEntity offer) {
        NewcomerBenefitsNewDialog dialog = new NewcomerBenefitsNewDialog();
        Bundle args = new Bundle();
        args.putString("r", "mainfirst");
        args.putString("markIcon", "");
        args.putSerializable("activityEntity", offer);
        dialog.setArguments(args);
        dialog.showDialog(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aDiamondOfferIsOrderedAndTheBalanceRefreshed() throws Exception {
        AppHarness.signIn("13915000021");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicBoolean refreshed = new AtomicBoolean();
        LiveEventBusHelper.observeString("updateWalletLayout", host, s -> { refreshed.set(true); return kotlin.Unit.INSTANCE; });
        NewcomerBenefitsNewDialog dialog = show(host, offer(2));
        dialog.requireView().findViewById(R.id.tv_buy).performClick();
        await(refreshed::get);
    }

    @Test
    public void aRefusedOrderIsShownInTheHintDialog() throws Exception {
        AppHarness.signIn("13915000022");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewcomerBenefitsNewDialog dialog = show(host, offer(2));
        DevServer.fail("store/wallet/recharge", true);
        try {
            dialog.requireView().findViewById(R.id.tv_buy).performClick();
            await(() -> ShadowDialog.getLatestDialog() instanceof CommHintDialog);
        } finally {
            DevServer.fail("store/wallet/recharge", false);
        }
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
    }

    @Test
    public void anyOtherOfferOpensTheWallet() throws Exception {
        AppHarness.signIn("13915000023");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewcomerBenefitsNewDialog dialog = show(host, offer(1));
        dialog.requireView().findViewById(R.id.tv_buy).performClick();
        Intent wallet = shadowOf(host).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("mainfirst", wallet.getStringExtra("r"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(wallet, 0).isEmpty());
    }
}
