package com.evlarix.Interlocution.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.CreateCardActivity;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The greeting-card grid: templates page in from the server (20 a page); a tap downloads a template's pictures and opens the card editor. */
@RunWith(RobolectricTestRunner.class)
public class TarotCardGridJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GridView openGrid(FragmentActivity host) throws InterruptedException {
        LocalCardFragment grid = new LocalCardFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        GridView view = grid.getView().findViewById(R.id.card_grid);
        // the first page (20) and, as the grid shows its end, the next (the last 10)
        AppHarness.await(() -> view.getAdapter() != null && view.getAdapter().getCount() == 30);
        return view;
    }

    @Test
    public void aTappedTemplateIsDownloadedAndOpensInTheCardEditor() throws Exception {
        AppHarness.startServer();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GridView grid = openGrid(host);
        // the sixth template has a front and a back
        View cell = grid.getAdapter().getView(5, null, grid);
        cell.findViewById(R.id.item_layout).performClick();
        AppHarness.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent editor = shadowOf(host).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(editor, 0).isEmpty());
        assertTrue(editor.getStringExtra("picUrl").endsWith("birthcard/6/front"));
        assertTrue(new File(editor.getStringExtra("front_pic")).length() > 0);
        assertTrue(new File(editor.getStringExtra("back_pic")).length() > 0);
        CreateCardActivity card = Robolectric.buildActivity(CreateCardActivity.class, editor).setup().get();
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_back).getVisibility());
    }

    @Test
    public void aFailedDownloadLeavesTheTemplateIdleAndAFailedListShowsNoTemplates() throws Exception {
        AppHarness.startServer();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GridView grid = openGrid(host);
        DevServer.fail("birthcard/1/front", true);
        try {
            View cell = grid.getAdapter().getView(0, null, grid);
            cell.findViewById(R.id.item_layout).performClick();
            AppHarness.await(() -> cell.findViewById(R.id.down).getVisibility() == View.VISIBLE
                    && cell.findViewById(R.id.pro_bg).getVisibility() == View.GONE);
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            DevServer.fail("birthcard/1/front", false);
        }

        DevServer.fail("birthcard/list", true);
        try {
            FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            LocalCardFragment failed = new LocalCardFragment();
            other.getSupportFragmentManager().beginTransaction().add(android.R.id.content, failed).commitNow();
            GridView empty = failed.getView().findViewById(R.id.card_grid);
            for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
            assertEquals(0, empty.getAdapter().getCount());
        } finally {
            DevServer.fail("birthcard/list", false);
        }
    }
}
