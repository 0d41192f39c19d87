package com.evlarix.Interlocution.astro.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The astrology answers list, as the solution screen's list link opens it. */
@RunWith(RobolectricTestRunner.class)
public class AstroSolutionJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void solutionListComesFromTheServer() throws Exception {
        // the astrology questions the server holds, newest first
        String[] asker = AppHarness.signIn("13988800071");
        com.evlarix.Interlocution.devserver.QaRoutes.askAstro(Integer.parseInt(asker[0]), "Is Venus kind to me this year?", 300, "Mira", "2", "1990.05.20 08:30");
        AstroSolutionListActivity a = Robolectric.buildActivity(AstroSolutionListActivity.class,
                AppHarness.launchIntent("astro.activity.AstroSolutionListActivity")).setup().get();
        await(() -> a.findViewById(R.id.listQuestion) != null
                && ((IRecyclerView) a.findViewById(R.id.listQuestion)).getIAdapter() != null
                && ((IRecyclerView) a.findViewById(R.id.listQuestion)).getIAdapter().getItemCount() > 0);
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = ((IRecyclerView) a.findViewById(R.id.listQuestion)).getIAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder first = adapter.createViewHolder(a.findViewById(R.id.listQuestion), adapter.getItemViewType(0));
        adapter.bindViewHolder(first, 0);
        assertEquals("Is Venus kind to me this year?", ((android.widget.TextView) first.itemView.findViewById(R.id.tv_question_content)).getText().toString());
    }

    @Test
    public void loadMoreAppendsTheNextOlderPage() throws Exception {
        // twelve astrology questions: a first page of the ten newest, then the older ones
        String[] asker = AppHarness.signIn("13988800072");
        for (int i = 1; i <= 12; i++) {
            com.evlarix.Interlocution.devserver.QaRoutes.askAstro(Integer.parseInt(asker[0]), "Astro question " + i, 300, "Mira", "2", "1990.05.20 08:30");
        }
        AstroSolutionListActivity a = Robolectric.buildActivity(AstroSolutionListActivity.class,
                AppHarness.launchIntent("astro.activity.AstroSolutionListActivity")).setup().get();
        IRecyclerView list = a.findViewById(R.id.listQuestion);
        await(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() == 10);
        ((com.evlarix.Interlocution.astro.fragment.AstroSolutionListFragment) a.getSupportFragmentManager().findFragmentById(R.id.frameLayout)).onLoadMore();
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getIAdapter();
        await(() -> adapter.getItemCount() > 10);
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            shown.add(((android.widget.TextView) row.itemView.findViewById(R.id.tv_question_content)).getText().toString());
        }
        // each question once: the second page holds the older two, not the first page again
        assertEquals(adapter.getItemCount(), shown.size());
        assertTrue(shown.contains("Astro question 1"));
    }

    @Test
    public void solutionListServerErrorLeavesTheListEmpty() throws Exception {
        AppHarness.startServer();
        DevServer.fail("ask/question/list", true);
        try {
            AstroSolutionListActivity a = Robolectric.buildActivity(AstroSolutionListActivity.class,
                    AppHarness.launchIntent("astro.activity.AstroSolutionListActivity")).setup().get();
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            IRecyclerView list = a.findViewById(R.id.listQuestion);
            assertEquals(0, list.getIAdapter().getItemCount());
        } finally {
            DevServer.fail("ask/question/list", false);
        }
    }
}
