package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.LiveListResponse;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.fragment.HomeLiveFragment;
import com.evlarix.Interlocution.fragment.NewLiveListFragment;
import com.evlarix.Interlocution.fragment.HomeLivePageFragment;
import com.evlarix.Interlocution.net.ApiException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The room lists (LiveListActivity, the list tabs and the home strip): rooms from the server, a tap opens the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveListJobsTest {

    @After
    public void settle() {
        DevServer.fail("ask/live/list", false);
        DevServer.fail("ask/live/rooms", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The room screen that the tapped row's link opens, as the device would resolve it. */
    private static void assertOpensTheRoom(FragmentActivity screen, String channel) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(started.getDataString(), started.getDataString().contains(channel));
        assertEquals(LiveRoomActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(started, 0).get(0).activityInfo.name);
    }

    /** Binds the row at this position of the list's own adapter and taps it. */
    private static void tapRow(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void theListScreenShowsTheServersRoomsAndATapOpensTheRoom() throws Exception {
        AppHarness.signIn("13920000001");
        Intent intent = AppHarness.launchIntent("LiveListActivity");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        LiveListActivity screen = Robolectric.buildActivity(LiveListActivity.class, intent).setup().get();
        IRecyclerView list = screen.findViewById(R.id.icv);
        await(() -> list.getIAdapter().getItemCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.llNoData).getVisibility());

        tapRow(list.getIAdapter(), list, 1);
        assertOpensTheRoom(screen, "live9002");
    }

    @Test
    public void aServerErrorOnTheListShowsTheEmptyView() throws Exception {
        AppHarness.signIn("13920000002");
        DevServer.fail("ask/live/list", true);
        LiveListActivity screen = Robolectric.buildActivity(LiveListActivity.class, AppHarness.launchIntent("LiveListActivity")).setup().get();
        await(() -> screen.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, ((IRecyclerView) screen.findViewById(R.id.icv)).getIAdapter().getItemCount());
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void theListTabsShowTheServersRoomsMostWatchedFirstAndATapOpensTheRoom() throws Exception {
        AppHarness.signIn("13920000003");
        Fragment tab = NewLiveListFragment.newInstance(0, 1);
        FragmentActivity screen = host(tab);
        IRecyclerView list = tab.requireView().findViewById(R.id.listLive);
        await(() -> list.getIAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder first = list.getIAdapter().createViewHolder(list, 0);
        list.getIAdapter().bindViewHolder(first, 0);
        // live9001 has more watchers than live9002 in the seed.
        assertEquals("Luna", ((TextView) first.itemView.findViewById(R.id.tvAsk)).getText().toString());
        tapRow(list.getIAdapter(), list, 0);
        assertOpensTheRoom(screen, "live9001");

        Fragment tab2 = HomeLivePageFragment.Companion.newInstance(0, 0);
        FragmentActivity screen2 = host(tab2);
        RecyclerView list2 = tab2.requireView().findViewById(R.id.listLive);
        await(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == 2);
        tapRow(list2.getAdapter(), list2, 1);
        assertOpensTheRoom(screen2, "live9002");
    }

    @Test
    public void aRoomWithAnEmptyTagListBindsInAListTab() throws Exception {
        AppHarness.signIn("13920000009");
        Fragment tab = NewLiveListFragment.newInstance(0, 1);
        host(tab);
        IRecyclerView list = tab.requireView().findViewById(R.id.listLive);
        await(() -> list.getIAdapter().getItemCount() == 2);
        LiveListResponse.LiveItem room = new LiveListResponse.LiveItem();
        room.setName("Vega");
        room.setTag(new ArrayList<>());
        ((com.evlarix.Interlocution.adapter.LiveListAdapter) list.getIAdapter()).appendItems(java.util.List.of(room));
        RecyclerView.ViewHolder row = list.getIAdapter().createViewHolder(list, 0);
        list.getIAdapter().bindViewHolder(row, 2);
        assertEquals("Vega", ((TextView) row.itemView.findViewById(R.id.tvAsk)).getText().toString());
    }

    @Test
    public void theHomeStripShowsTheRoomsItIsGivenAndATapOpensTheRoom() throws Exception {
        AppHarness.signIn("13920000004");
        ArrayList<LiveListResponse.LiveItem> rooms = new ArrayList<>();
        // The rooms as the home tab loads them.
        ApiClient.getLiveList(0, 0, 10, 0, new ApiCallback<LiveListResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int code, LiveListResponse result) {
                rooms.addAll(result.getList());
            }

            @Override
            public void onException(ApiException e) {
            }
        });
        await(() -> rooms.size() == 2);
        Fragment strip = HomeLiveFragment.Companion.newInstance(rooms);
        FragmentActivity screen = host(strip);
        android.widget.LinearLayout rows = strip.requireView().findViewById(R.id.llContainer);
        assertEquals(2, rows.getChildCount());
        assertEquals("Orion", ((TextView) rows.getChildAt(1).findViewById(R.id.tvUsername)).getText().toString());
        rows.getChildAt(1).performClick();
        assertOpensTheRoom(screen, "live9002");
    }

    @Test
    public void theRecommendedListShowsTheServersModulesAndATapOpensTheRoom() throws Exception {
        AppHarness.signIn("13920000006");
        Fragment rec = new com.telvito.livelist.View.LiveListRecFragment();
        FragmentActivity screen = host(rec);
        IRecyclerView list = rec.requireView().findViewById(R.id.ircy_content);
        // The most watched host, then both rooms.
        await(() -> list.getIAdapter().getItemCount() == 3);
        RecyclerView.Adapter rows = list.getIAdapter();
        assertEquals(com.telvito.livelist.View.LiveListRecFragment.ItemType.HONOR.ordinal(), rows.getItemViewType(0));
        assertEquals(com.telvito.livelist.View.LiveListRecFragment.ItemType.LIVE.ordinal(), rows.getItemViewType(2));
        tapRow(rows, list, 2);
        assertOpensTheRoom(screen, "live9002");
    }

    @Test
    public void aServerErrorOnAListTabKeepsItEmpty() throws Exception {
        AppHarness.signIn("13920000005");
        DevServer.fail("ask/live/rooms", true);
        Fragment tab = NewLiveListFragment.newInstance(0, 0);
        host(tab);
        IRecyclerView list = tab.requireView().findViewById(R.id.listLive);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getIAdapter().getItemCount());
        assertFalse(list.isRefreshing());
    }

    @Test
    public void aTapOnATabsRecommendedListCarriesTheTabsModuleName() throws Exception {
        AppHarness.signIn("13920000007");
        Fragment rec = new com.telvito.livelist.View.LiveListRecFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("r", "home");
        rec.setArguments(args);
        FragmentActivity screen = host(rec);
        IRecyclerView list = rec.requireView().findViewById(R.id.ircy_content);
        await(() -> list.getIAdapter().getItemCount() == 3);
        tapRow(list.getIAdapter(), list, 2);
        String link = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(link, link.contains("r=home_liveRecModuleList"));
    }

    @Test
    public void aRecycledRecommendedRowOfARoomWithoutACoverShowsNoCover() throws Exception {
        AppHarness.signIn("13920000008");
        com.telvito.livelist.View.LiveListRecFragment rec = new com.telvito.livelist.View.LiveListRecFragment();
        host(rec);
        IRecyclerView list = rec.requireView().findViewById(R.id.ircy_content);
        await(() -> list.getIAdapter().getItemCount() == 3);
        com.telvito.livelist.View.LiveListRecFragment.ItemAdapter rows =
                (com.telvito.livelist.View.LiveListRecFragment.ItemAdapter) list.getIAdapter();
        // The seed's rooms have no cover: the row first shows a room given one (a 1x1 picture).
        rows.getItems().get(2).setImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(2));
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.itemView.layout(0, 0, 400, row.itemView.getMeasuredHeight());
        android.widget.ImageView cover = row.itemView.findViewById(R.id.iv_live_avatar);
        rows.bindViewHolder(row, 2);
        await(() -> cover.getDrawable() != null);
        rows.bindViewHolder(row, 1);
        org.junit.Assert.assertNull(cover.getDrawable());
    }
}
