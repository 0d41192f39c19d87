package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.entity.OrderBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The older diviner screens (accompany history), opened as the start command opens them. */
@RunWith(RobolectricTestRunner.class)
public class MasterOlderScreensTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pastConsultationsComeFromTheServerNewestFirstAndALongPressDeletesOne() throws Exception {
        AppHarness.signIn("13988800004");
        new network.ApiRequestBuilder().build().postDivinationOrder(new OrderBody("consult", 201, "")).blockingFirst();
        new network.ApiRequestBuilder().build().postDivinationOrder(new OrderBody("consult", 101, "")).blockingFirst();
        AccompanyHistoryActivity a = Robolectric.buildActivity(AccompanyHistoryActivity.class,
                AppHarness.launchIntent("AccompanyHistoryActivity")).setup().get();
        await(() -> a.findViewById(R.id.list_history) != null
                && ((IRecyclerView) a.findViewById(R.id.list_history)).getIAdapter() != null
                && ((IRecyclerView) a.findViewById(R.id.list_history)).getIAdapter().getItemCount() == 2);
        IRecyclerView list = a.findViewById(R.id.list_history);
        RecyclerView.Adapter adapter = list.getIAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Luna", ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("不足5分钟无需评价", ((TextView) holder.itemView.findViewById(R.id.tv_comment_status)).getText().toString());

        // A long press asks before deleting; "删除" removes the session from the server's history.
        holder.itemView.performLongClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup buttons = dialog.findViewById(R.id.buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.view.View b = buttons.getChildAt(i);
            if (b instanceof TextView && "删除".contentEquals(((TextView) b).getText())) b.performClick();
        }
        await(() -> list.getIAdapter().getItemCount() == 1);
        assertEquals("已删除", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedProfileRequestStillListsThePastConsultationsAndBackCloses() throws Exception {
        AppHarness.signIn("13988800007");
        new network.ApiRequestBuilder().build().postDivinationOrder(new OrderBody("consult", 101, "")).blockingFirst();
        com.evlarix.Interlocution.devserver.DevServer.fail("forum/profile", true);
        try {
            AccompanyHistoryActivity a = Robolectric.buildActivity(AccompanyHistoryActivity.class,
                    AppHarness.launchIntent("AccompanyHistoryActivity")).setup().get();
            await(() -> a.findViewById(R.id.list_history) != null
                    && ((IRecyclerView) a.findViewById(R.id.list_history)).getIAdapter() != null
                    && ((IRecyclerView) a.findViewById(R.id.list_history)).getIAdapter().getItemCount() == 1);
            a.findViewById(com.netease.nim.uikit.R.id.iv_back).performClick();
            assertTrue(a.isFinishing());
        } finally {
            com.evlarix.Interlocution.devserver.DevServer.fail("forum/profile", false);
        }
    }

    @Test
    public void olderFollowListShowsTheFollowedUsers() throws Exception {
        String[] me = AppHarness.signIn("13988800005");
        String[] other = com.evlarix.Interlocution.devserver.DevServer.signUp("13988800006", 2, 1991, 7, 8);
        new network.ApiRequestBuilder().build().followUser(other[0]).blockingFirst();
        AccompanyFollowActivity a = Robolectric.buildActivity(AccompanyFollowActivity.class,
                AppHarness.launchIntent("AccompanyFollowActivity").putExtra("uid", me[0])).setup().get();
        IRecyclerView list = a.findViewById(R.id.list_follow);
        await(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = list.getIAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertTrue(((TextView) holder.itemView.findViewById(R.id.name)).getText().toString().endsWith("♀"));
    }
}
