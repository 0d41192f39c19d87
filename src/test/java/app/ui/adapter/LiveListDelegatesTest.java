package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.entity.NewLiveListEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The older live list's rows (LiveListAdapter with its recommend and live-row delegates): a tap opens the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveListDelegatesTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NewLiveListEntity room(String channel, String nickname, String viewType) {
        NewLiveListEntity e = new NewLiveListEntity();
        e.setNickname(nickname);
        e.setViewType(viewType);
        e.setLive_chating("1");
        e.setLook_num(12);
        e.setLive_uri("interlocution://liveroom?intent=%7B%22channel%22%3A%22" + channel + "%22%7D");
        return e;
    }

    @Test
    public void theRowsShowTheRoomsAndATapOpensTheRoom() {
        AppHarness.startServer();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveListAdapter adapter = new LiveListAdapter(screen);
        adapter.activity = screen;
        adapter.getDelegates().add(new RecommendLiveDelegate(adapter));
        adapter.getDelegates().add(new LiveListDelegate(adapter));
        adapter.setItems(Arrays.asList(Collections.singletonList(room("live9001", "Luna", "recommend")),
                Arrays.asList(room("live9002", "Sol", null), room("live9003", "Vega", null))));
        RecyclerView parent = new RecyclerView(screen);
        parent.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(screen));

        RecyclerView.ViewHolder rooms = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(rooms, 1);
        LiveListAdapter.LiveViewHolder row = (LiveListAdapter.LiveViewHolder) rooms;
        assertEquals(2, row.getBinding().container.getChildCount());
        assertEquals("Vega", ((TextView) row.getBinding().container.getChildAt(1).findViewById(R.id.tvUsername)).getText().toString());
        row.getBinding().container.getChildAt(1).performClick();
        assertOpens(screen, "live9003");

        RecyclerView.ViewHolder card = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(card, 0);
        assertEquals("12人在看", ((LiveListAdapter.RecommendViewHolder) card).getBinding().tvWatchNum.getText().toString());
        card.itemView.performClick();
        assertOpens(screen, "live9001");
    }

    private static void assertOpens(FragmentActivity screen, String channel) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(true, started.getDataString().contains(channel));
        assertEquals(LiveRoomActivity.class.getName(), screen.getPackageManager().queryIntentActivities(started, 0).get(0).activityInfo.name);
    }
}
