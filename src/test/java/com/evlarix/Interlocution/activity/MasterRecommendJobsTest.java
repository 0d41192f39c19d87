package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3 on the newer screen: the diviners recommended after a rated chat (activity.EvaluateRecommendActivity). */
@RunWith(RobolectricTestRunner.class)
public class MasterRecommendJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EvaluateRecommendActivity open() {
        return Robolectric.buildActivity(EvaluateRecommendActivity.class, AppHarness.launchIntent("activity.EvaluateRecommendActivity")
                .putExtra("r", "evaluate").putExtra("source", "chat")).setup().get();
    }

    private static View row(EvaluateRecommendActivity a, String name) {
        RecyclerView list = a.findViewById(R.id.listEvaluateRecommend);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString())) return holder.itemView;
        }
        return null;
    }

    @Test
    public void theRecommendedDivinersShowTheirReviewsAndOpenTheirHomepage() throws Exception {
        AppHarness.signIn("13955500061");
        network.ApiRequestBuilder requests = new network.ApiRequestBuilder();
        String orderId = requests.build().postDivinationOrder(new com.evlarix.Interlocution.entity.OrderBody("consult", 201, ""))
                .blockingFirst().get("order_id").getAsString();
        requests.build().postDivinationOrderMark(orderId, new com.evlarix.Interlocution.entity.MarkBody(5, 5, 5, "Clear and kind", new java.util.ArrayList<>())).blockingFirst();

        EvaluateRecommendActivity a = open();
        await(() -> row(a, "Orion") != null);
        View orion = row(a, "Orion");
        String counts = ((TextView) orion.findViewById(R.id.tvEvaluate)).getText().toString();
        assertTrue(counts, counts.matches("咨询[1-9][0-9]*次 好评[1-9][0-9]*"));
        assertEquals(View.VISIBLE, orion.findViewById(R.id.tvFollow).getVisibility());
        LinearLayout raters = orion.findViewById(R.id.llChatEvaluate);
        assertTrue(raters.getChildCount() >= 1);
        assertEquals("聊天", ((TextView) orion.findViewById(R.id.tvChat)).getText().toString());

        orion.performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertTrue(home.getDataString(), home.getDataString().contains("homepage"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(home, 0).isEmpty());

        orion.findViewById(R.id.tvFollow).performClick();
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, row(a, "Orion").findViewById(R.id.tvFollow).getVisibility());

        a.findViewById(R.id.ivClose).performClick();
        assertTrue(a.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aServerErrorHidesTheRecommendations() throws Exception {
        AppHarness.signIn("13955500062");
        DevServer.fail("chat/recommend", true);
        try {
            EvaluateRecommendActivity a = open();
            await(() -> a.findViewById(R.id.tvChange).getVisibility() == View.GONE);
            assertEquals(View.GONE, a.findViewById(R.id.tvEvaluateRecommend).getVisibility());
        } finally {
            DevServer.fail("chat/recommend", false);
        }
    }
}
