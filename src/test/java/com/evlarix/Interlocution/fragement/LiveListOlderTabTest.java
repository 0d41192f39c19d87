package com.evlarix.Interlocution.fragement;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Live job 1 on the older live tab (fragement.LiveListFragment): the server's rooms page by page, a
 * tap opens the room. Its host, the older home screen, is out, so a plain activity holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListOlderTabTest {

    @After
    public void settle() {
        DevServer.fail("ask/live/list", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LiveListFragment host(FragmentActivity[] screen) {
        screen[0] = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveListFragment tab = LiveListFragment.newInstance();
        screen[0].getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void theTabPagesTheServersRoomsAndATapOpensTheRoom() throws Exception {
        AppHarness.signIn("13900700201");
        FragmentActivity[] screen = new FragmentActivity[1];
        LiveListFragment tab = host(screen);
        IRecyclerView list = tab.requireView().findViewById(R.id.icv);
        await(() -> list.getIAdapter().getItemCount() == 2);
        assertEquals(View.GONE, tab.requireView().findViewById(R.id.llNoData).getVisibility());

        tab.onLoadMore();
        await(() -> "没有更多了~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getIAdapter().getItemCount());

        RecyclerView.Adapter adapter = list.getIAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        Intent started = shadowOf(screen[0]).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LiveRoomActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(started, 0).get(0).activityInfo.name);
    }

    @Test
    public void aServerErrorShowsTheEmptyState() throws Exception {
        AppHarness.signIn("13900700202");
        DevServer.fail("ask/live/list", true);
        FragmentActivity[] screen = new FragmentActivity[1];
        LiveListFragment tab = host(screen);
        await(() -> tab.requireView().findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, ((IRecyclerView) tab.requireView().findViewById(R.id.icv)).getIAdapter().getItemCount());
        assertTrue(tab.isAdded());
    }
}
