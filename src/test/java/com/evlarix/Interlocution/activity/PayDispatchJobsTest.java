package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay screens' clicks that go through the mixed dispatcher FailListClickHandler. */
@RunWith(RobolectricTestRunner.class)
public class PayDispatchJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecommendedDivinersPriceOpensTheDivinerAfterARecharge() throws Exception {
        AppHarness.signIn("13977032001");
        Intent intent = AppHarness.launchIntent("activity.RechargeSuccessActivity").putExtra("diamond", "60").putExtra("is_freeChat", 1);
        RechargeSuccessActivity a = Robolectric.buildActivity(RechargeSuccessActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.list_recommend);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        list.getChildAt(0).findViewById(R.id.tv_lm).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertTrue(sent.getDataString().contains("homepage"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0).isEmpty());
        assertTrue(a.isFinishing());
    }
}
