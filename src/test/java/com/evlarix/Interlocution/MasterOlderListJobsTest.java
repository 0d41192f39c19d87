package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older diviner screens: a divination method's diviners (DivineMasterListActivity), the diviners recommended after a rated chat (EvaluateRecommendActivity). */
@RunWith(RobolectricTestRunner.class)
public class MasterOlderListJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the tarot result screen sends (by class name), with the method's id. */
    private static Intent open(int id) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.evlarix.Interlocution.DivineMasterListActivity");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return intent.putExtra("id", id).putExtra("r", "tarot");
    }

    @Test
    public void aMethodsDivinersAreListedAndARowOpensTheirHomepage() throws Exception {
        AppHarness.startServer();
        DivineMasterListActivity a = Robolectric.buildActivity(DivineMasterListActivity.class, open(201)).setup().get();
        ListView list = a.findViewById(R.id.listMaster);
        AppHarness.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Natal chart", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_detail).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Orion", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.root).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("9002", home.getStringExtra("uid"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(home, 0).isEmpty());
    }

    @Test
    public void anUnknownMethodOrAServerErrorListsNobody() throws Exception {
        AppHarness.startServer();
        DivineMasterListActivity a = Robolectric.buildActivity(DivineMasterListActivity.class, open(999)).setup().get();
        DevServer.fail("divination/category/201", true);
        try {
            DivineMasterListActivity b = Robolectric.buildActivity(DivineMasterListActivity.class, open(201)).setup().get();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, ((ListView) b.findViewById(R.id.listMaster)).getAdapter());
        } finally {
            DevServer.fail("divination/category/201", false);
        }
        assertEquals(null, ((ListView) a.findViewById(R.id.listMaster)).getAdapter());
    }

    /** The row of that diviner in the recommend list, bound. */
    private static View recommendRow(EvaluateRecommendActivity a, String name) {
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.listEvaluateRecommend);
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString())) return holder.itemView;
        }
        return null;
    }

    @Test
    public void afterARatedChatDivinersAreRecommendedWithThoseChattingNow() throws Exception {
        AppHarness.signIn("13988800061");
        network.ApiRequestBuilder requests = new network.ApiRequestBuilder();
        String orderId = requests.build().postDivinationOrder(new com.evlarix.Interlocution.entity.OrderBody("consult", 201, ""))
                .blockingFirst().get("order_id").getAsString();
        requests.build().postDivinationOrderMark(orderId, new com.evlarix.Interlocution.entity.MarkBody(5, 5, 4, "Recommend test", new java.util.ArrayList<>())).blockingFirst();

        EvaluateRecommendActivity a = Robolectric.buildActivity(EvaluateRecommendActivity.class, new Intent()
                .setClassName(RuntimeEnvironment.getApplication(), "com.evlarix.Interlocution.EvaluateRecommendActivity")
                .putExtra("r", "markvoice").putExtra("source", "chat")).setup().get();
        AppHarness.await(() -> recommendRow(a, "Orion") != null);
        View orion = recommendRow(a, "Orion");
        assertEquals(View.VISIBLE, orion.findViewById(R.id.tvFollow).getVisibility());
        TextView evaluate = orion.findViewById(R.id.tvEvaluate);
        assertTrue(evaluate.getText().toString(), evaluate.getText().toString().matches(".*[1-9].*"));
        androidx.recyclerview.widget.RecyclerView live = a.findViewById(R.id.listEvaluateLive);
        AppHarness.await(() -> live.getAdapter().getItemCount() >= 1);

        orion.findViewById(R.id.tvFollow).performClick();
        AppHarness.await(() -> "追踪成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, recommendRow(a, "Orion").findViewById(R.id.tvFollow).getVisibility());

        a.findViewById(R.id.ivClose).performClick();
        assertTrue(a.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aRecommendServerErrorHidesTheRecommendSection() throws Exception {
        AppHarness.signIn("13988800062");
        DevServer.fail("chat/recommend", true);
        try {
            EvaluateRecommendActivity a = Robolectric.buildActivity(EvaluateRecommendActivity.class, new Intent()
                    .setClassName(RuntimeEnvironment.getApplication(), "com.evlarix.Interlocution.EvaluateRecommendActivity")
                    .putExtra("r", "markvoice").putExtra("source", "chat")).setup().get();
            AppHarness.await(() -> a.findViewById(R.id.tvEvaluateRecommend).getVisibility() == View.GONE);
            assertEquals(View.GONE, a.findViewById(R.id.tvChange).getVisibility());
        } finally {
            DevServer.fail("chat/recommend", false);
        }
    }
}
