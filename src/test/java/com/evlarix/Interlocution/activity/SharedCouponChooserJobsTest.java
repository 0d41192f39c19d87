package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.CouponResp;
import com.evlarix.Interlocution.api.parser.MasterCouponsParser;
import com.evlarix.Interlocution.entity.CouponItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The coupon chooser as an order screen opens it (the "coupon" extra, request code 2): its confirm
 * button is ActivityClickDispatcher kind 0, its "use no coupon" box ActivityClickListener kind 1.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedCouponChooserJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chooser with the order's coupons as the server lists them (divination/coupons). */
    private static ChooseMasterCouponsActivity chooser() throws Exception {
        CouponResp coupons = new MasterCouponsParser().parse("{\"items\":["
                + "{\"id\":71,\"name\":\"Reading voucher\",\"value\":500,\"valid_at\":\"2026-12-01\",\"expired_at\":\"2026-12-31\"},"
                + "{\"id\":72,\"name\":\"Expired voucher\",\"value\":300,\"disable\":1}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMasterCouponsActivity.class).putExtra("coupon", coupons);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return Robolectric.buildActivity(ChooseMasterCouponsActivity.class, intent).setup().get();
    }

    private static CouponResp returned(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return (CouponResp) shadowOf(a).getResultIntent().getSerializableExtra("coupon");
    }

    @Test
    public void aPickedCouponIsConfirmedBackToTheOrder() throws Exception {
        ChooseMasterCouponsActivity a = chooser();
        ListView list = a.findViewById(R.id.listView);
        // the first coupon's row, as the list shows it; the disabled one can't be picked
        list.getAdapter().getView(2, null, list).findViewById(R.id.indicator).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.indicator).performClick();
        a.binding.confirm.performClick();
        CouponResp back = returned(a);
        assertTrue(back.isCanUseCoupon());
        CouponItem first = back.getItems().get(0);
        assertEquals(71, first.getId());
        assertTrue(first.isSelected());
        assertFalse(back.getItems().get(1).isSelected());
    }

    @Test
    public void noCouponGoesBackWhenTheOrderUsesNone() throws Exception {
        ChooseMasterCouponsActivity a = chooser();
        ListView list = a.findViewById(R.id.listView);
        list.getAdapter().getView(1, null, list).findViewById(R.id.indicator).performClick();
        a.findViewById(R.id.dontuse).performClick();
        CouponResp back = returned(a);
        assertFalse(back.isCanUseCoupon());
        for (CouponItem item : back.getItems()) assertFalse(item.isSelected());
    }
}
