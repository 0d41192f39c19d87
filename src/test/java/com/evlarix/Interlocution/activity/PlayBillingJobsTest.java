package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.mvp.FailList.FailRechargeListActivity;
import com.evlarix.Interlocution.utils.googlepay.FailedPurchase;
import com.evlarix.Interlocution.utils.googlepay.FailedPurchaseDao_Impl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet's diamonds (Google Play and the other pay types) and the failed Play purchases kept in Room. */
@RunWith(RobolectricTestRunner.class)
public class PlayBillingJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wallet as the app opens it, once its pay types and the first type's diamonds are shown. */
    private static WalletActivity wallet() throws Exception {
        WalletActivity w = Robolectric.buildActivity(WalletActivity.class,
                AppHarness.launchIntent("activity.WalletActivity")).setup().get();
        await(() -> w.diamondAdapter.getItemCount() == 2 && w.adapter.getCount() == 2);
        return w;
    }

    private static View diamond(WalletActivity w, int position) {
        GridView grid = w.findViewById(R.id.gv);
        return w.adapter.getView(position, null, grid);
    }

    @Test
    public void playDiamondAnswersUnpaidAndAnotherPayTypeMakesAnUnpaidRechargeOrder() throws Exception {
        String[] account = AppHarness.signIn("13900072101");
        WalletActivity w = wallet();
        assertEquals(40, w.currentTab);
        assertEquals("diamonds_1", w.diamonds.get(0).getProduct_id());
        // Google Play: the billing client never connects here, so no product is bought.
        diamond(w, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PayRoutes.balance(account[0]));

        // Alipay: its diamonds load, and a tap makes a recharge order that stays unpaid.
        int ordersBefore = PayRoutes.unpaidOrders().size();
        RecyclerView types = w.findViewById(R.id.list_type);
        types.measure(0, 0);
        types.layout(0, 0, 600, 400);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> w.currentTab == 12 && w.adapter.getCount() == 2 && w.adapter.getPayChannel() == 12);
        Thread.sleep(1100); // the recharge guard lets one request through a second
        diamond(w, 1).performClick();
        await(() -> PayRoutes.unpaidOrders().size() == ordersBefore + 1);
        assertEquals(0, PayRoutes.balance(account[0]));
    }

    @Test
    public void failedPlayPurchaseIsListedRetriedUnpaidAndDeleted() throws Exception {
        String[] account = AppHarness.signIn("13900072102");
        // What a Play purchase that the server did not take leaves behind (SaveFailedPurchaseJob's row).
        FailedPurchase failed = new FailedPurchase("tok-72102", "{\"purchaseToken\":\"tok-72102\",\"productId\":\"diamonds_1\"}",
                1, "购买未完成", System.currentTimeMillis());
        Thread t = new Thread(() -> new FailedPurchaseDao_Impl.FailedPurchaseProtoBuffer(
                MyApplication.instance.getDatabase()).insert(failed));
        t.start();
        t.join();

        WalletActivity w = wallet();
        View entry = w.findViewById(R.id.tv_fail_list);
        await(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        Intent sent = shadowOf(w).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0).isEmpty());
        FailRechargeListActivity list = Robolectric.buildActivity(FailRechargeListActivity.class, sent).setup().get();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        RecyclerView rows = list.findViewById(R.id.list_fail_order);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 800);
        // Retry: the billing client is not connected, so the purchase stays unpaid and listed.
        rows.getChildAt(0).findViewById(R.id.tv_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, PayRoutes.balance(account[0]));

        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void payTypesServerErrorIsShownAndThePayTypeRowHides() throws Exception {
        AppHarness.signIn("13900072103");
        String path = "payment/availablePayTypesV2";
        DevServer.fail(path, true);
        try {
            WalletActivity w = Robolectric.buildActivity(WalletActivity.class,
                    AppHarness.launchIntent("activity.WalletActivity")).setup().get();
            await(() -> ("server error on " + path).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(android.view.View.GONE, w.binding.payTypeLayout.getVisibility());
        } finally {
            DevServer.fail(path, false);
        }
    }
}
