package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.PayRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** The older wallet screens (top-level RechargeActivity, WalletDetailActivity, WalletPayActivity). */
@RunWith(RobolectricTestRunner.class)
public class OlderWalletJobsTest {

    @After
    public void settle() {
        DevServer.fail("store/wallet/transactions", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rechargeMakesAnOrderThatStaysUnpaidAndAnEmptyAmountIsRefused() throws Exception {
        String uid = AppHarness.signIn("13977030001")[0];
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class,
                AppHarness.launchIntent("com.evlarix.Interlocution.RechargeActivity")).setup().get();
        AppHarness.await(() -> ((ListView) a.findViewById(R.id.list_pay)).getAdapter() != null);

        a.findViewById(R.id.next).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle(); // the button's debounce lets the next tap through
        Set<String> before = PayRoutes.unpaidOrders();
        ((EditText) a.findViewById(R.id.input)).setText("30");
        a.findViewById(R.id.next).performClick();
        AppHarness.await(() -> PayRoutes.unpaidOrders().size() == before.size() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // the Alipay stand-in answers unpaid: nothing is credited and the screen doesn't report a recharge
        assertEquals(0, PayRoutes.balance(uid));
        assertFalse(a.isFinishing());

        // PayPal (39), which the list keeps: its order goes on to its pay page, whose stand-in answers unpaid
        ListView list = a.findViewById(R.id.list_pay);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((org.json.JSONObject) list.getAdapter().getItem(i)).optInt("payType") == 39) list.getAdapter().getView(i, null, list).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        Set<String> paypal = PayRoutes.unpaidOrders();
        a.findViewById(R.id.next).performClick();
        AppHarness.await(() -> PayRoutes.unpaidOrders().size() == paypal.size() + 1);
        AppHarness.await(() -> ShadowToast.showedToast("支付未完成"));
    }

    @Test
    public void walletDetailListsTheServerRecordsAndShowsAServerError() throws Exception {
        String uid = AppHarness.signIn("13977030002")[0];
        PayRoutes.credit(uid, "充值", 60);
        WalletDetailActivity a = Robolectric.buildActivity(WalletDetailActivity.class,
                AppHarness.launchIntent("com.evlarix.Interlocution.WalletDetailActivity")).setup().get();
        AppHarness.await(() -> a.adapter.getItemCount() == 1);
        assertEquals("充值", a.adapter.items.get(0).getTitle());
        assertEquals("+60", a.adapter.items.get(0).getAmount());

        DevServer.fail("store/wallet/transactions", true);
        WalletDetailActivity b = Robolectric.buildActivity(WalletDetailActivity.class,
                AppHarness.launchIntent("com.evlarix.Interlocution.WalletDetailActivity")).setup().get();
        AppHarness.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("server error"));
        assertEquals(0, b.adapter.getItemCount());
    }

    @Test
    public void walletPayAsksThePasswordRefusesAWrongOneAndPaysTheOrder() throws Exception {
        String uid = AppHarness.signIn("13977030003")[0];
        PayRoutes.credit(uid, "充值", 50);
        PayRoutes.setPayPassword(uid, "123456");
        String order = PayRoutes.storeOrder(uid, "塔罗牌", 20);
        Intent intent = AppHarness.launchIntent("com.evlarix.Interlocution.WalletPayActivity")
                .putExtra("orderId", order).putExtra("payValue", 20.0);
        WalletPayActivity a = Robolectric.buildActivity(WalletPayActivity.class, intent).setup().get();
        AppHarness.await(() -> a.passLayout.getVisibility() == View.VISIBLE);

        a.inputPwd.setText("111111");
        AppHarness.await(() -> "".equals(a.inputPwd.getPasswordString()));
        assertEquals("", a.inputPwd.getPasswordString());
        assertFalse(DevServer.isOrderPaid(order));

        a.inputPwd.setText("123456");
        AppHarness.await(() -> ShadowToast.showedToast("支付成功"));
        assertTrue(DevServer.isOrderPaid(order));
        assertEquals(30, PayRoutes.balance(uid));
        a.tvCancel.performClick();
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("payResult", false));
    }
}
