package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lucky job 6 on the older coupon screen (top-level TaskCouponsActivity, as the older daily-sign screen opens it): the sign row and the store-mark task from the server. */
@RunWith(RobolectricTestRunner.class)
public class TaskCouponsOlderJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSignRowAndTheStoreMarkTaskComeFromTheServer() throws Exception {
        AppHarness.signIn("13955500041");
        TaskCouponsActivity a = Robolectric.buildActivity(TaskCouponsActivity.class,
                AppHarness.launchIntent("TaskCouponsActivity").putExtra("r", "tarotSign")).setup().get();
        TextView sign = a.findViewById(R.id.tv_go_sign);
        await(() -> sign.getText().length() > 0);
        assertEquals("去日签", sign.getText().toString());
        assertEquals("(0/7)", ((TextView) a.findViewById(R.id.tv_first_progress)).getText().toString());
        a.findViewById(R.id.rl_first).performClick();
        Intent signPage = shadowOf(a).getNextStartedActivity();
        assertEquals(TarotSignActivity.class.getName(), signPage.getComponent().getClassName());
        assertEquals("tarotSign...taskCoupons", signPage.getStringExtra("r"));
        assertFalse(signPage.getBooleanExtra("isSign", true));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(signPage, 0).isEmpty());

        RecyclerView tasks = a.findViewById(R.id.recycler_view);
        await(() -> tasks.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = tasks.getAdapter().createViewHolder(tasks, 0);
        tasks.getAdapter().bindViewHolder(row, 0);
        assertEquals("去应用商店评分，得提问券", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.container).getVisibility());
    }
}
