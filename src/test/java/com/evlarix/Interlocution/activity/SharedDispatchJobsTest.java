package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.ImRoutes;
import com.evlarix.Interlocution.view.PullRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mixed dispatchers of the shared foundation, each through the screen that hands it on: the
 * older system-message screen (SystemMessageActivity, opened by class name as the start command
 * does) pulls its list through BaseActivityCallback and deletes through ActivityClickHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedDispatchJobsTest {

    @After
    public void settle() {
        DevServer.fail("msgbox/sys", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int signIn(String phone) {
        int uid = Integer.parseInt(AppHarness.signIn(phone)[0]);
        app.api.ApiClient.reset();
        return uid;
    }

    private static SystemMessageActivity openSystemMessages() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.evlarix.Interlocution.activity.SystemMessageActivity");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
    }

    private static View row(SystemMessageActivity a, int index) {
        PullRefreshListView list = a.listView;
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // the pull header is the list's first row
        return list.getChildAt(index + 1);
    }

    @Test
    public void systemMessagesLoadOpenTheirLinkAndOneIsDeletedThroughTheDispatcher() throws Exception {
        int uid = signIn("13915000001");
        String older = ImRoutes.postSystemMessage(uid, "Welcome", "Hello there", "https://example.com/welcome");
        ImRoutes.postSystemMessage(uid, "Your reading", "It is ready", "birthdayplus://imchat?c=1&r=sysmsg");
        SystemMessageActivity a = openSystemMessages();
        await(() -> a.messages.size() == 2);
        assertEquals("Your reading", ((TextView) row(a, 0).findViewById(R.id.title)).getText().toString());

        PullRefreshListView list = a.listView;
        list.performItemClick(row(a, 0), 1, 1);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(opened, 0).isEmpty());

        // a long press asks first; the confirm goes through ActivityClickHandler (kind 6) to the server
        list.getOnItemLongClickListener().onItemLongClick(list, row(a, 1), 2, 2);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !ImRoutes.systemMessageIds(uid).contains(older));
        // the server has deleted it; the answer reaches the screen a moment later
        await(() -> a.messages.size() == 1);
        assertEquals("Your reading", a.messages.get(0).getTitle());
    }

    @Test
    public void aServerErrorStopsTheRefreshAndSaysSo() throws Exception {
        int uid = signIn("13915000002");
        ImRoutes.postSystemMessage(uid, "Welcome", "Hello", "");
        DevServer.fail("msgbox/sys", true);
        SystemMessageActivity a = openSystemMessages();
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("server error"));
        assertEquals(0, a.messages.size());
        assertEquals(3, a.listView.refreshState);
    }
}
