package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.view.FavouriteLoadFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Wallet and payments, from the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /** The wallet's detail screen, opened with the intent the wallet's detail button sends. */
    private static WalletDetailActivity detail() {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                AppHarness.launchIntent("activity.WalletActivity")).setup().get();
        wallet.findViewById(R.id.detail).performClick();
        Intent sent = shadowOf(wallet).getNextStartedActivity();
        return Robolectric.buildActivity(WalletDetailActivity.class, sent).setup().get();
    }

    @Test
    public void walletDetailListsTheRecordsTheServerKeeps() throws Exception {
        String[] account = AppHarness.signIn("13700000901");
        PayRoutes.credit(account[0], "充值钻石", 60);
        WalletDetailActivity a = detail();
        await(() -> a.adapter.getItemCount() == 1);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        TextView amount = null, title = null;
        for (int i = 0; i < list.getChildCount() && amount == null; i++) {
            amount = list.getChildAt(i).findViewById(R.id.amount);
            title = list.getChildAt(i).findViewById(R.id.title);
        }
        assertEquals("+60", amount.getText().toString());
        assertEquals("充值钻石", title.getText().toString());
    }

    @Test
    public void walletDetailShowsTheServerErrorAndTheErrorFooter() throws Exception {
        AppHarness.signIn("13700000902");
        String path = "store/wallet/transactions";
        DevServer.fail(path, true);
        try {
            WalletDetailActivity a = detail();
            await(() -> a.footerView.getStatus() == FavouriteLoadFooterView.Status.ERROR);
            assertTrue(ShadowToast.showedToast("server error on " + path));
            assertEquals(0, a.adapter.getItemCount());
        } finally {
            DevServer.fail(path, false);
        }
    }

    /** The recharge screen, opened with the intent the wallet's recharge button sends, once its pay methods are shown. */
    private static RechargeActivity recharge() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                AppHarness.launchIntent("activity.WalletActivity")).setup().get();
        wallet.findViewById(R.id.recharge).performClick();
        Intent sent = shadowOf(wallet).getNextStartedActivity();
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class, sent).setup().get();
        ListView payTypes = a.findViewById(R.id.pay_type_list);
        await(() -> payTypes.getAdapter() != null && payTypes.getAdapter().getCount() == 2);
        ((EditText) a.findViewById(R.id.et_amount)).setText("6");
        return a;
    }

    @Test
    public void rechargeMakesAnOrderThatStaysUnpaidAndOpensItsPayPage() throws Exception {
        String[] account = AppHarness.signIn("13700000903");
        RechargeActivity a = recharge();
        Set<String> before = PayRoutes.unpaidOrders();
        a.findViewById(R.id.btn_pay).performClick();
        await(() -> !difference(PayRoutes.unpaidOrders(), before).isEmpty());
        String order = difference(PayRoutes.unpaidOrders(), before).iterator().next();
        // the order's pay page opens
        Intent[] page = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) page[0] = i;
            }
            return page[0] != null;
        });
        assertEquals(DevServer.url() + "pay/" + order, page[0].getDataString());
        assertFalse(DevServer.isOrderPaid(order));
        assertFalse(a.isFinishing());
        assertEquals(0, PayRoutes.balance(account[0]));
    }

    @Test
    public void rechargeRefusesAnAmountThatIsNoNumber() throws Exception {
        AppHarness.signIn("13700000907");
        RechargeActivity a = recharge();
        ((EditText) a.findViewById(R.id.et_amount)).setText(".");
        Set<String> before = PayRoutes.unpaidOrders();
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
        assertTrue(difference(PayRoutes.unpaidOrders(), before).isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void rechargeShowsTheServerErrorAndMakesNoOrder() throws Exception {
        AppHarness.signIn("13700000904");
        RechargeActivity a = recharge();
        String path = "store/wallet/recharge";
        DevServer.fail(path, true);
        try {
            Set<String> before = PayRoutes.unpaidOrders();
            a.findViewById(R.id.btn_pay).performClick();
            await(() -> ("server error on " + path).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(difference(PayRoutes.unpaidOrders(), before).isEmpty());
            assertFalse(a.isFinishing());
        } finally {
            DevServer.fail(path, false);
        }
    }

    @Test
    public void walletPayShortOfBalanceLeadsToRecharge() throws Exception {
        String[] account = AppHarness.signIn("13700000905");
        PayRoutes.credit(account[0], "充值钻石", 10);
        // as the order screen opens it: the order, the price in whole units, the source
        Intent intent = AppHarness.launchIntent("activity.WalletPayActivity")
                .putExtra("orderId", "order-905").putExtra("payValue", 40.0).putExtra("r", "order");
        WalletPayActivity a = Robolectric.buildActivity(WalletPayActivity.class, intent).setup().get();
        TextView balance = a.findViewById(R.id.tv_balance);
        await(() -> "钱包余额不足：10.0元".equals(balance.getText().toString()));
        a.findViewById(R.id.btn_action).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(30, sent.getIntExtra("value", 0));
        assertEquals("order...nomoney", sent.getStringExtra("r"));
    }

    @Test
    public void walletShowsTheServersRechargeNote() throws Exception {
        String[] account = AppHarness.signIn("13700000906");
        PayRoutes.credit(account[0], "充值钻石", 8);
        WalletActivity a = Robolectric.buildActivity(WalletActivity.class,
                AppHarness.launchIntent("activity.WalletActivity")).setup().get();
        TextView note = a.findViewById(R.id.tv_recharge_explain);
        await(() -> note.getText().length() > 0);
        assertEquals("钻石到账后计入钱包余额（当前 8 钻石），不可提现。", note.getText().toString());
    }

    private static Set<String> difference(Set<String> now, Set<String> before) {
        Set<String> out = new HashSet<>(now);
        out.removeAll(before);
        return out;
    }
}
