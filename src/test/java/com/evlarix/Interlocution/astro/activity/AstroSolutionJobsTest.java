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
        AppHarness.startServer();
        AstroSolutionListActivity a = Robolectric.buildActivity(AstroSolutionListActivity.class,
                AppHarness.launchIntent("astro.activity.AstroSolutionListActivity")).setup().get();
        await(() -> a.findViewById(R.id.listQuestion) != null
                && ((IRecyclerView) a.findViewById(R.id.listQuestion)).getIAdapter() != null
                && ((IRecyclerView) a.findViewById(R.id.listQuestion)).getIAdapter().getItemCount() == 2);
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
