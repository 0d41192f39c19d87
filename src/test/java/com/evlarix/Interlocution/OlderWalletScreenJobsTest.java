package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.PayRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** The older wallet (top-level WalletActivity), opened as the older wallet pay sheet opens it when the balance is short. */
@RunWith(RobolectricTestRunner.class)
public class OlderWalletScreenJobsTest {
    private ActivityController<WalletActivity> controller;

    @After
    public void settle() {
        DevServer.fail("payment/payTypes", false);
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WalletActivity open() {
        com.evlarix.Interlocution.activity.MyApplication.getInstance().initAfterAgreement(); // the user agreed at first start: the SDKs (LitePal's store of Play orders) are up
        Intent intent = AppHarness.launchIntent("com.evlarix.Interlocution.WalletActivity").putExtra("r", "order...nomoney");
        controller = Robolectric.buildActivity(WalletActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void showsTheBalancePayTypesAndDiamondsAndRechargeMakesAnUnpaidOrder() throws Exception {
        String uid = AppHarness.signIn("13977031001")[0];
        PayRoutes.credit(uid, "充值", 50);
        WalletActivity a = open();
        GridView grid = a.findViewById(R.id.gv);
        AppHarness.await(() -> "50".contentEquals(((TextView) a.findViewById(R.id.balance)).getText()));
        AppHarness.await(() -> ((RecyclerView) a.findViewById(R.id.list_type)).getAdapter().getItemCount() == 2);
        AppHarness.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        AppHarness.await(() -> ((TextView) a.findViewById(R.id.tv_recharge_explain)).getText().toString().contains("Alipay"));

        // a package of the first pay type (Alipay): an order is made on the server, the stand-in pay answers unpaid
        Set<String> before = PayRoutes.unpaidOrders();
        grid.getAdapter().getView(0, null, grid).performClick();
        AppHarness.await(() -> PayRoutes.unpaidOrders().size() == before.size() + 1);
        AppHarness.await(() -> ShadowToast.showedToast("支付未完成"));
        assertEquals(50, PayRoutes.balance(uid));
        assertFalse(a.isFinishing());

        // the records: the detail screen opens, and the package manager resolves it
        a.findViewById(R.id.detail).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(WalletDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(detail, 0).isEmpty());
    }

    @Test
    public void aServerErrorOnThePayTypesHidesTheChooserAndStillLoadsTheDiamonds() throws Exception {
        AppHarness.signIn("13977031002");
        DevServer.fail("payment/payTypes", true);
        WalletActivity a = open();
        GridView grid = a.findViewById(R.id.gv);
        AppHarness.await(() -> a.findViewById(R.id.tv_choose).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom_explain).getVisibility());
        AppHarness.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertTrue(ShadowToast.showedToast("server error on payment/payTypes"));
    }
}
