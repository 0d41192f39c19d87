package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.MarkBody;
import com.evlarix.Interlocution.entity.OrderBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The diviner lists, reviews and follows, from the intents that open them. */
@RunWith(RobolectricTestRunner.class)
public class MasterAreaJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void divinationMethodPageListsItsDivinersAndATapOpensTheirHomepage() throws Exception {
        AppHarness.startServer();
        DivineMasterListActivity a = Robolectric.buildActivity(DivineMasterListActivity.class,
                AppHarness.launchIntent("activity.DivineMasterListActivity").putExtra("id", 201).putExtra("r", "consult")).setup().get();
        ListView list = a.findViewById(R.id.lvMasters);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Natal chart", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Orion", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.itemLayout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertTrue(open.getDataString(), open.getDataString().startsWith("interlocution://homepage?intent="));
    }

    @Test
    public void aReviewSentForAnOrderShowsOnTheDivinersReviewList() throws Exception {
        AppHarness.signIn("13988800001");
        network.ApiRequestBuilder requests = new network.ApiRequestBuilder();
        String orderId = requests.build().postDivinationOrder(new OrderBody("consult", 102, ""))
                .blockingFirst().get("order_id").getAsString();
        java.util.ArrayList<String> keywords = new java.util.ArrayList<>();
        keywords.add("patient");
        requests.build().postDivinationOrderMark(orderId, new MarkBody(4, 5, 3, "Clear and kind", keywords)).blockingFirst();
        MasterMarksActivity a = Robolectric.buildActivity(MasterMarksActivity.class,
                AppHarness.launchIntent("activity.MasterMarksActivity").putExtra("uid", "9001")).setup().get();
        IRecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() == 1);
        RecyclerView.Adapter<?> adapter = list.getIAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(holder, 0);
        assertEquals("Clear and kind", ((TextView) holder.itemView.findViewById(R.id.tvCity)).getText().toString());
        await(() -> "4.0".equals(((TextView) a.findViewById(R.id.tv_answer_quality_num)).getText().toString()));
        assertEquals("3.0", ((TextView) a.findViewById(R.id.tv_answer_speed_num)).getText().toString());
    }

    @Test
    public void aDivinersPageLinksToAllOfItsReviews() throws Exception {
        AppHarness.signIn("13988800004");
        network.ApiRequestBuilder requests = new network.ApiRequestBuilder();
        for (String text : new String[]{"Spot on", "Very kind"}) {
            String orderId = requests.build().postDivinationOrder(new OrderBody("consult", 201, "")).blockingFirst().get("order_id").getAsString();
            requests.build().postDivinationOrderMark(orderId, new MarkBody(5, 5, 5, text, new java.util.ArrayList<>())).blockingFirst();
        }
        MasterDivinationDetailActivity page = Robolectric.buildActivity(MasterDivinationDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("interlocution://homepage?intent=%7B%22uid%22%3A9002%7D"))).setup().get();
        await(() -> page.binding.tvMarkMore.getVisibility() == android.view.View.VISIBLE);
        assertTrue(page.binding.tvMarkMore.getText().toString().startsWith("查看全部"));
        page.binding.tvMarkMore.performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(MasterMarksActivity.class.getName(), page.getPackageManager().queryIntentActivities(sent, 0).get(0).activityInfo.name);
        MasterMarksActivity a = Robolectric.buildActivity(MasterMarksActivity.class, sent).setup().get();
        IRecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() >= 2);
        RecyclerView.Adapter adapter = list.getIAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Very kind", ((TextView) holder.itemView.findViewById(R.id.tvCity)).getText().toString());
    }

    @Test
    public void reviewListServerErrorEndsInTheRetryFooter() throws Exception {
        AppHarness.startServer();
        DevServer.fail("divination/master/9001/mark", true);
        try {
            MasterMarksActivity a = Robolectric.buildActivity(MasterMarksActivity.class,
                    AppHarness.launchIntent("activity.MasterMarksActivity").putExtra("uid", "9001")).setup().get();
            IRecyclerView list = a.findViewById(R.id.recyclerView);
            com.evlarix.Interlocution.view.FavouriteLoadFooterView footer = (com.evlarix.Interlocution.view.FavouriteLoadFooterView) list.getLoadMoreFooterView();
            await(() -> footer.getStatus() == com.evlarix.Interlocution.view.FavouriteLoadFooterView.Status.ERROR);
            assertEquals(0, list.getIAdapter().getItemCount());
        } finally {
            DevServer.fail("divination/master/9001/mark", false);
        }
    }

    @Test
    public void followedUsersComeFromTheServerAndARowOpensTheirPage() throws Exception {
        String[] me = AppHarness.signIn("13988800002");
        String[] other = DevServer.signUp("13988800003", 1, 1992, 3, 4);
        new network.ApiRequestBuilder().build().followUser(other[0]).blockingFirst();
        AccompanyFollowActivity a = Robolectric.buildActivity(AccompanyFollowActivity.class,
                AppHarness.launchIntent("activity.AccompanyFollowActivity").putExtra("uid", me[0]).putExtra("genderStr", "他").putExtra("r", "profile")).setup().get();
        IRecyclerView list = a.findViewById(R.id.list_follow);
        await(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() == 1);
        assertEquals("他的关注", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView.Adapter adapter = list.getIAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertTrue(((TextView) holder.itemView.findViewById(R.id.name)).getText().toString().endsWith("♂"));
        holder.itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertTrue(open.getDataString(), open.getDataString().startsWith("interlocution://homepage?intent="));
        assertTrue(open.getDataString(), open.getDataString().contains("profile...AccompanyFollow"));
    }
}
