package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.PayRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2 on the older store pay screen (top-level StorePayActivity), opened with the extras the store page sends. */
@RunWith(RobolectricTestRunner.class)
public class StorePayOlderJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StorePayActivity open(String orderId, String price) throws InterruptedException {
        Intent intent = AppHarness.launchIntent("StorePayActivity").putExtra("orderId", orderId).putExtra("name", "紫水晶").putExtra("price", price);
        StorePayActivity a = Robolectric.buildActivity(StorePayActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return a;
    }

    /** Taps the pay way at position (0 WeChat, 1 Alipay, 2 balance) and confirms. */
    private static void pay(StorePayActivity a, int position) {
        ListView list = a.findViewById(R.id.listview);
        list.getAdapter().getView(position, null, list).performClick();
        a.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void aStoreOrderPaidFromTheBalanceOnTheOlderScreen() throws Exception {
        String uid = AppHarness.signIn("13921000021")[0];
        PayRoutes.credit(uid, "充值钻石", 50);
        String order = PayRoutes.storeOrder(uid, "紫水晶", 20);
        StorePayActivity a = open(order, "¥20");
        pay(a, 2);
        await(a::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(30, PayRoutes.balance(uid));
        assertTrue(DevServer.isOrderPaid(order));
        Intent page = shadowOf(a).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(page, 0).isEmpty());
    }

    @Test
    public void weChatAndTooLowABalanceLeaveItUnpaidOnTheOlderScreen() throws Exception {
        String uid = AppHarness.signIn("13921000022")[0];
        PayRoutes.credit(uid, "充值钻石", 5);
        String order = PayRoutes.storeOrder(uid, "紫水晶", 20);
        StorePayActivity a = open(order, "20");
        pay(a, 0);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        pay(a, 2);
        assertEquals("余额不足，请更换支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(DevServer.isOrderPaid(order));
        assertEquals(5, PayRoutes.balance(uid));
        assertFalse(a.isFinishing());
    }
}
