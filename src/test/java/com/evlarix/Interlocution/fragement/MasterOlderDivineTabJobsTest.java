package com.evlarix.Interlocution.fragement;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.DivineDetailActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older divine tab (fragement/DivineFragment, hosted as the main screen hosts a tab): the spread kinds as tabs, each kind's spreads, a spread opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MasterOlderDivineTabJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theKindsComeAsTabsAndASpreadOpensItsPage() throws Exception {
        AppHarness.signIn("13955507751");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DivineFragment tab = DivineFragment.create();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TabLayout tabs = tab.requireView().findViewById(R.id.tabType);
        await(() -> tabs.getTabCount() > 0);
        assertEquals("占卜", ((TextView) tab.requireView().findViewById(R.id.tvTitle)).getText().toString());
        ViewPager pager = tab.requireView().findViewById(R.id.pager);
        shadowOf(Looper.getMainLooper()).idle();
        DivineListFragment first = (DivineListFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        await(() -> first.getView() != null && ((IRecyclerView) first.requireView().findViewById(R.id.list)).getIAdapter() != null
                && ((IRecyclerView) first.requireView().findViewById(R.id.list)).getIAdapter().getItemCount() > 0);
        IRecyclerView list = first.requireView().findViewById(R.id.list);
        RecyclerView.Adapter adapter = list.getIAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("Three cards of love", ((TextView) row.itemView.findViewById(R.id.tvType)).getText().toString());
        row.itemView.performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(DivineDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(11, page.getIntExtra("id", 0));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(page, 0).isEmpty());
    }
}
