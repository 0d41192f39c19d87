package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a recharge leaves behind: the diamonds got and the diviners they can pay for. */
@RunWith(RobolectricTestRunner.class)
public class RechargeSuccessJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RechargeSuccessActivity open(String diamond) throws Exception {
        Intent intent = AppHarness.launchIntent("activity.RechargeSuccessActivity").putExtra("diamond", diamond).putExtra("is_freeChat", 1);
        RechargeSuccessActivity a = Robolectric.buildActivity(RechargeSuccessActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.list_recommend);
        await(() -> list.getAdapter().getItemCount() > 0);
        return a;
    }

    private static void assertResolves(Intent sent) {
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0).isEmpty());
    }

    @Test
    public void showsTheDiamondsAndTheDivinersTheyCoverAndOpensOne() throws Exception {
        AppHarness.signIn("13900072111");
        RechargeSuccessActivity a = open("60");
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.tv_balance)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_tip).getVisibility());
        RecyclerView list = a.findViewById(R.id.list_recommend);
        // Only the diviner whose cheapest service the 60 diamonds cover.
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        list.getChildAt(0).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertTrue(sent.getDataString().contains("homepage"));
        assertResolves(sent);
        assertTrue(a.isFinishing());
    }

    @Test
    public void astroShortcutOpensTheChartAndCloses() throws Exception {
        AppHarness.signIn("13900072112");
        RechargeSuccessActivity a = open("0");
        a.findViewById(R.id.astro_layout).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertTrue(sent.getDataString().endsWith("://astrodetail"));
        assertResolves(sent);
        assertTrue(a.isFinishing());
    }
}
