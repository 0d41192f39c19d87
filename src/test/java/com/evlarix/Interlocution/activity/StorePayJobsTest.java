package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.PayRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Store pay: a store order paid from the wallet balance, through the screen and the server. */
@RunWith(RobolectricTestRunner.class)
public class StorePayJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pay screen as the store's web page opens it: order id, goods name and price. */
    private static StorePayActivity open(String orderId, String price) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorePayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("name", "水晶手链");
        intent.putExtra("price", price);
        StorePayActivity a = Robolectric.buildActivity(StorePayActivity.class, intent).setup().get();
        return a;
    }

    /** Taps the pay way at position (0 WeChat, 1 Alipay, 2 balance) and confirms. */
    private static void pay(StorePayActivity a, int position) throws InterruptedException {
        ListView list = a.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.getAdapter().getView(position, null, list).performClick();
        a.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void storeOrderIsPaidFromTheBalance() throws Exception {
        String uid = AppHarness.signIn("13900009301")[0];
        PayRoutes.credit(uid, "充值钻石", 100);
        String order = PayRoutes.storeOrder(uid, "水晶手链", 30);
        StorePayActivity a = open(order, "¥30");
        pay(a, 2);
        await(a::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(70, PayRoutes.balance(uid));
        assertTrue(DevServer.isOrderPaid(order));
        Intent page = shadowOf(a).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(page, 0).isEmpty());
    }

    @Test
    public void tooLowABalanceAndOtherWaysLeaveTheOrderUnpaid() throws Exception {
        String uid = AppHarness.signIn("13900009302")[0];
        PayRoutes.credit(uid, "充值钻石", 10);
        String order = PayRoutes.storeOrder(uid, "水晶手链", 30);
        StorePayActivity a = open(order, "30");
        pay(a, 2);
        assertEquals("余额不足，请更换支付方式", ShadowToast.getTextOfLatestToast());
        pay(a, 0);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // The screen's price is the client's; the server charges the order's own price.
        StorePayActivity low = open(order, "5");
        pay(low, 2);
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, PayRoutes.balance(uid));
        assertFalse(DevServer.isOrderPaid(order));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aServerErrorOnTheOrderOffersRetry() throws Exception {
        String uid = AppHarness.signIn("13900009303")[0];
        String order = PayRoutes.storeOrder(uid, "水晶手链", 30);
        String path = "store/pay/channels";
        DevServer.fail(path, true);
        StorePayActivity a;
        try {
            a = open(order, "30");
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            DevServer.fail(path, false);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = a.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }
}
