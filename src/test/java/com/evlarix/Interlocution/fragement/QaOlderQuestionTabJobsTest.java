package com.evlarix.Interlocution.fragement;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.QaRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The older Q&A tab (fragement.QuestionListFragment): the server's question feed page by page, a tap
 * opens the question's detail. No built screen hosts the older tab, so a plain activity holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class QaOlderQuestionTabJobsTest {
    private ActivityController<FragmentActivity> host;

    @After
    public void settle() throws Exception {
        // the tab's requests (the first load and a refresh) are answered while its view is there
        AppHarness.finishCalls();
        DevServer.fail("ask/question/list", false);
        if (host != null) host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private QuestionListFragment open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        QuestionListFragment tab = QuestionListFragment.newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static RecyclerView.ViewHolder row(IRecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getIAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row;
    }

    @Test
    public void theFeedPagesFromTheServerAndATapOpensTheDetail() throws Exception {
        String[] me = AppHarness.signIn("13917000101");
        // eleven questions of the user, the newest the server holds: a page of ten, then the eleventh
        int newest = 0;
        for (int i = 0; i <= 10; i++) newest = QaRoutes.ask(Integer.parseInt(me[0]), "Question " + i, 300);
        QuestionListFragment tab = open();
        IRecyclerView list = tab.requireView().findViewById(R.id.listQuestion);
        await(() -> list.getIAdapter().getItemCount() == 10);
        assertEquals("Question 10", ((TextView) row(list, 0).itemView.findViewById(R.id.tvQuestion)).getText().toString());

        tab.onLoadMore();
        await(() -> list.getIAdapter().getItemCount() > 10);
        assertEquals("Question 0", ((TextView) row(list, 10).itemView.findViewById(R.id.tvQuestion)).getText().toString());

        row(list, 0).itemView.performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(String.valueOf(newest), started.getStringExtra("postId"));
        assertEquals(com.evlarix.Interlocution.QuestionDetailActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().queryIntentActivities(started, 0).get(0).activityInfo.name);
    }

    @Test
    public void aServerErrorLeavesTheFeedEmptyAndStopsTheSpinner() throws Exception {
        AppHarness.signIn("13917000102");
        DevServer.fail("ask/question/list", true);
        QuestionListFragment tab = open();
        IRecyclerView list = tab.requireView().findViewById(R.id.listQuestion);
        list.setRefreshing(true); // a pull to refresh
        await(() -> !list.isRefreshing());
        assertEquals(0, list.getIAdapter().getItemCount());
        assertFalse(tab.isRemoving());
    }
}
