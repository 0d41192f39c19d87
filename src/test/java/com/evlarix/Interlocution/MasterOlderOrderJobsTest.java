package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.MasterInfo;
import com.evlarix.Interlocution.entity.OrderBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older order screen (top-level MasterOrderActivity), opened as the start command opens it: coupons, the order and its payment through the server. */
@RunWith(RobolectricTestRunner.class)
public class MasterOlderOrderJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MasterInfo.ServiceItem service101() {
        MasterInfo.ServiceItem item = new MasterInfo.ServiceItem();
        item.setId(101);
        item.setName("Tarot reading");
        item.setPrice(3000);
        return item;
    }

    @Test
    public void theFirstCouponLowersThePriceAndTheOrderMadeWithItGoesToTheWalletPay() throws Exception {
        AppHarness.signIn("13955507741");
        MasterOrderActivity a = Robolectric.buildActivity(MasterOrderActivity.class,
                AppHarness.launchIntent("MasterOrderActivity").putExtra("serviceItem", service101())).setup().get();
        TextView coupon = a.findViewById(R.id.tv_coupon);
        await(() -> coupon.getText().toString().startsWith("New user consult coupon"));
        await(() -> ((ListView) a.findViewById(R.id.list_pay)).getAdapter() != null);
        a.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals("com.evlarix.Interlocution.activity.WalletPayActivity", pay.getComponent().getClassName());
        assertEquals(20.0, pay.getDoubleExtra("payValue", 0), 0.001);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(pay, 0).isEmpty());
        String orderId = pay.getStringExtra("orderId");
        assertEquals(2000, new network.ApiRequestBuilder().build().getDivinationOrder(orderId).blockingFirst().get("pay_price").getAsInt());
    }

    @Test
    public void aCouponServerErrorIsShownAndAnOrderOpenedByItsIdShowsItsPrice() throws Exception {
        AppHarness.signIn("13955507742");
        DevServer.fail("divination/coupons", true);
        try {
            MasterOrderActivity a = Robolectric.buildActivity(MasterOrderActivity.class,
                    AppHarness.launchIntent("MasterOrderActivity").putExtra("serviceItem", service101())).setup().get();
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("divination/coupons"));
            await(() -> ((ListView) a.findViewById(R.id.list_pay)).getAdapter() != null);
        } finally {
            DevServer.fail("divination/coupons", false);
        }
        String orderId = new network.ApiRequestBuilder().build().postDivinationOrder(new OrderBody("consult", 101, "")).blockingFirst().get("order_id").getAsString();
        MasterOrderActivity b = Robolectric.buildActivity(MasterOrderActivity.class,
                AppHarness.launchIntent("MasterOrderActivity").putExtra("orderId", orderId)).setup().get();
        TextView id = b.findViewById(R.id.tv_orderId);
        await(() -> orderId.contentEquals(id.getText()));
        assertEquals("无可用优惠券", ((TextView) b.findViewById(R.id.tv_coupon)).getText().toString());
        assertTrue(((TextView) b.findViewById(R.id.tv_allPrice)).getText().toString().contains("30"));
    }
}
