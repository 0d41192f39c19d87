package com.evlarix.Interlocution.dialog;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.entity.ActivityResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/** Lucky job 7: the newcomer offer (dialog.NewcomerBenefitsDialog) asks the server for a recharge order; it stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class NewcomerBenefitsJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NewcomerBenefitsDialog show(Integer time) {
        ActivityResp.ActivityEntity offer = new ActivityResp.ActivityEntity();
        offer.setPrice(30);
        offer.setPay_type(9);
        offer.setTime(time);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewcomerBenefitsDialog dialog = new NewcomerBenefitsDialog(offer);
        dialog.show(host.getSupportFragmentManager(), "newcomer");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void buyingTheOfferMakesAnUnpaidRechargeOrder() throws Exception {
        AppHarness.signIn("13955500051");
        NewcomerBenefitsDialog dialog = show(0);
        TextView buy = dialog.requireView().findViewById(R.id.tv_buy);
        assertEquals("立即购买 30", buy.getText().toString());
        assertEquals("First recharge offer", ((TextView) dialog.requireView().findViewById(R.id.tv_time)).getText().toString());
        Set<String> before = PayRoutes.unpaidOrders();
        buy.performClick();
        await(() -> PayRoutes.unpaidOrders().size() == before.size() + 1);
        assertTrue(dialog.isAdded());
    }

    @Test
    public void theCountdownUpdatesAndAWalletUpdateClosesIt() {
        AppHarness.signIn("13955500052");
        NewcomerBenefitsDialog dialog = show(90);
        TextView time = dialog.requireView().findViewById(R.id.tv_time);
        assertTrue(time.getText().toString().startsWith("Limited offer, "));
        util.ChatActions.log(Integer.class, "updateTime", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First recharge offer", time.getText().toString());
        util.ChatActions.dispatch("updateWalletLayout", "paid");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
