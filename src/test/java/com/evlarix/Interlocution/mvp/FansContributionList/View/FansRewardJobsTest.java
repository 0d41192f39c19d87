package com.evlarix.Interlocution.mvp.FansContributionList.View;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.LiveRoutes;
import com.evlarix.Interlocution.view.SegmentTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** A host's fan rewards: the ranking screen for the host's uid. */
@RunWith(RobolectricTestRunner.class)
public class FansRewardJobsTest {

    @After
    public void settle() {
        DevServer.fail("ask/live/fans/contribution", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as a new user with this phone; the app's request client starts again with that user's token. */
    private static String[] signIn(String phone) {
        String[] account = AppHarness.signIn(phone);
        app.api.ApiClient.reset();
        return account;
    }

    private static FansRewardListActivity open(String host) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansRewardListActivity.class).putExtra("uid", host);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return Robolectric.buildActivity(FansRewardListActivity.class, intent).setup().get();
    }

    @Test
    public void theRankingComesFromTheServerByWeekAndInAll() throws Exception {
        String[] a = signIn("13950000011");
        String[] b = signIn("13950000012");
        int fanA = Integer.parseInt(a[0]);
        int fanB = Integer.parseInt(b[0]);
        LiveRoutes.gaveEarlier(fanA, 9101, 10, 1);
        LiveRoutes.gaveEarlier(fanB, 9101, 66, 2);
        LiveRoutes.gaveEarlier(fanA, 9101, 100, 40);

        FansRewardListActivity screen = open("9101");
        ListView list = screen.findViewById(R.id.mlv);
        await(() -> list.getAdapter().getCount() == 2);
        // This week: B (66) before A (10).
        assertEquals(fanB, ((com.evlarix.Interlocution.mvp.FansContributionList.model.FansContributionData.FansItem) list.getAdapter().getItem(0)).getUid());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_nothing).getVisibility());

        // In all: A (110) first.
        ((SegmentTabLayout) screen.findViewById(R.id.stl)).getChildAt(2).performClick();
        assertEquals(110, ((com.evlarix.Interlocution.mvp.FansContributionList.model.FansContributionData.FansItem) list.getAdapter().getItem(0)).getAmount());
        assertEquals("总贡献", ((TextView) screen.findViewById(R.id.tv_hint)).getText().toString());
    }

    @Test
    public void aServerErrorShowsTheEmptyHint() throws Exception {
        signIn("13950000013");
        DevServer.fail("ask/live/fans/contribution", true);
        FansRewardListActivity screen = open("9102");
        await(() -> screen.findViewById(R.id.tv_nothing).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) screen.findViewById(R.id.mlv)).getAdapter().getCount());
    }
}
