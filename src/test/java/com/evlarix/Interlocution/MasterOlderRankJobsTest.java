package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.OrderBody;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older rank screen, the fate tests, the newer package's accompany history and the search result page, opened as the start command opens them. */
@RunWith(RobolectricTestRunner.class)
public class MasterOlderRankJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRankListsTheDivinersByTheirOrdersInItsTab() throws Exception {
        AppHarness.signIn("13955507711");
        NewRankListActivity a = Robolectric.buildActivity(NewRankListActivity.class, AppHarness.launchIntent("NewRankListActivity").putExtra("r", "home")).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() == 1);
        assertEquals("本周榜", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aServerErrorOnTheRankIsShownWithNoTabs() throws Exception {
        AppHarness.signIn("13955507712");
        DevServer.fail("ask/live/master_ranking_list_v2", true);
        try {
            NewRankListActivity a = Robolectric.buildActivity(NewRankListActivity.class, AppHarness.launchIntent("NewRankListActivity")).setup().get();
            await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("master_ranking_list_v2"));
            assertEquals(0, ((TabLayout) a.findViewById(R.id.tabLayout)).getTabCount());
        } finally {
            DevServer.fail("ask/live/master_ranking_list_v2", false);
        }
    }

    @Test
    public void theFateTestsOpenTheBirthDataAndTheZodiacLookup() {
        FateTestActivity a = Robolectric.buildActivity(FateTestActivity.class, AppHarness.launchIntent("FateTestActivity")).setup().get();
        a.findViewById(R.id.bazi).performClick();
        Intent birth = shadowOf(a).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idle(); // the binding's debounce lets the next tap through after this frame
        assertEquals("com.evlarix.Interlocution.astro.activity.PerfectInformationActivity", birth.getComponent().getClassName());
        a.findViewById(R.id.shengxiao).performClick();
        Intent zodiac = shadowOf(a).getNextStartedActivity();
        assertEquals(SeeZodiacActivity.class.getName(), zodiac.getComponent().getClassName());
        for (Intent i : new Intent[]{birth, zodiac}) {
            assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(i, 0).isEmpty());
        }
    }

    @Test
    public void theNewerAccompanyHistoryListsThePastConsultations() throws Exception {
        AppHarness.signIn("13955507713");
        new network.ApiRequestBuilder().build().postDivinationOrder(new OrderBody("consult", 101, "")).blockingFirst();
        com.evlarix.Interlocution.activity.AccompanyHistoryActivity a = Robolectric.buildActivity(com.evlarix.Interlocution.activity.AccompanyHistoryActivity.class,
                AppHarness.launchIntent("activity.AccompanyHistoryActivity")).setup().get();
        await(() -> a.findViewById(R.id.list_history) != null
                && ((IRecyclerView) a.findViewById(R.id.list_history)).getIAdapter() != null
                && ((IRecyclerView) a.findViewById(R.id.list_history)).getIAdapter().getItemCount() == 1);
        a.findViewById(R.id.imgEmoji).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void deletingTheLastConsultationEmptiesTheHistory() throws Exception {
        AppHarness.signIn("13955507714");
        new network.ApiRequestBuilder().build().postDivinationOrder(new OrderBody("consult", 101, "")).blockingFirst();
        com.evlarix.Interlocution.activity.AccompanyHistoryActivity a = Robolectric.buildActivity(com.evlarix.Interlocution.activity.AccompanyHistoryActivity.class,
                AppHarness.launchIntent("activity.AccompanyHistoryActivity")).setup().get();
        await(() -> a.findViewById(R.id.list_history) != null
                && ((IRecyclerView) a.findViewById(R.id.list_history)).getIAdapter() != null
                && ((IRecyclerView) a.findViewById(R.id.list_history)).getIAdapter().getItemCount() == 1);
        IRecyclerView list = a.findViewById(R.id.list_history);
        RecyclerView.ViewHolder row = list.getIAdapter().createViewHolder(list, 0);
        list.getIAdapter().bindViewHolder(row, 0);
        row.itemView.performLongClick();
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("删除".equals(((Button) buttons.getChildAt(i)).getText().toString())) buttons.getChildAt(i).performClick();
        }
        await(() -> list.getIAdapter().getItemCount() == 0);
    }

    @Test
    public void theSearchResultShowsItsTextAndGoesBack() {
        NewSearchResultActivity a = Robolectric.buildActivity(NewSearchResultActivity.class,
                AppHarness.launchIntent("NewSearchResultActivity").putExtra("keyword", "tarot")).setup().get();
        assertEquals("tarot", ((android.widget.TextView) a.findViewById(R.id.tv_search)).getText().toString());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
