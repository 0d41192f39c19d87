package com.evlarix.Interlocution.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.AccompanyMarkActivity;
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

import java.util.ArrayList;
import java.util.List;

/** A diviner's accompany lists: the consultations served and their reviews (AccompanyMarkActivity, AccompanyMarkFragment, AccompanyEffectFragment). */
@RunWith(RobolectricTestRunner.class)
public class MasterAccompanyJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every row of a list's adapter, each row's texts joined. */
    private static List<String> rows(IRecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getIAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.tv_row_name)).getText() + "|"
                    + ((TextView) holder.itemView.findViewById(R.id.tv_row_content)).getText());
        }
        return out;
    }

    private static View host(Fragment f) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.requireView();
    }

    @Test
    public void aDivinersServedConsultationsAndTheirReviewsAreListed() throws Exception {
        String[] account = AppHarness.signIn("13988800021");
        network.ApiRequestBuilder requests = new network.ApiRequestBuilder();
        String orderId = requests.build().postDivinationOrder(new OrderBody("consult", 201, ""))
                .blockingFirst().get("order_id").getAsString();
        requests.build().postDivinationOrderMark(orderId, new MarkBody(5, 5, 5, "Accompany mark test", new ArrayList<>())).blockingFirst();

        AccompanyMarkActivity a = Robolectric.buildActivity(AccompanyMarkActivity.class,
                AppHarness.launchIntent("AccompanyMarkActivity").putExtra("uid", "9002")).setup().get();
        IRecyclerView list = a.findViewById(R.id.irv_common);
        AppHarness.await(() -> rows(list).stream().anyMatch(r -> r.endsWith("|Accompany mark test")));

        View marks = host(AccompanyMarkFragment.Factory.newInstance(1, "test", "9002"));
        IRecyclerView markList = marks.findViewById(R.id.list_mark);
        AppHarness.await(() -> rows(markList).stream().anyMatch(r -> r.endsWith("|Accompany mark test")));
        assertEquals(View.GONE, marks.findViewById(R.id.emptyLayout).getVisibility());

        View effect = host(AccompanyEffectFragment.Factory.newInstance(0, "test", account[0]));
        IRecyclerView effectList = effect.findViewById(R.id.list_effect);
        AppHarness.await(() -> effectList.getIAdapter().getItemCount() == 0 && effect.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        View served = host(AccompanyEffectFragment.Factory.newInstance(0, "test", "9002"));
        IRecyclerView servedList = served.findViewById(R.id.list_effect);
        AppHarness.await(() -> servedList.getIAdapter().getItemCount() > 0);
        assertTrue(rows(servedList).stream().anyMatch(r -> r.endsWith("|Natal chart")));
    }

    @Test
    public void aServerErrorShowsTheEmptyStateAndAnEmptyListTheEmptyLayout() throws Exception {
        AppHarness.signIn("13988800022");
        DevServer.fail("accompany/list", true);
        try {
            AccompanyMarkActivity a = Robolectric.buildActivity(AccompanyMarkActivity.class,
                    AppHarness.launchIntent("AccompanyMarkActivity").putExtra("uid", "9002")).setup().get();
            AppHarness.await(() -> a.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, a.findViewById(R.id.noInternetLayout).getVisibility());
        } finally {
            DevServer.fail("accompany/list", false);
        }
        View marks = host(AccompanyMarkFragment.Factory.newInstance(1, "test", "424242"));
        AppHarness.await(() -> marks.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
    }
}
