package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.ImRoutes;
import com.evlarix.Interlocution.entity.SysMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** System messages, from the intent the messages tab sends (HomeMessageAdapter, by class name). */
@RunWith(RobolectricTestRunner.class)
public class ImSysMsgJobsTest {

    @After
    public void settle() {
        DevServer.fail("msgbox/sys", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as a new user with this phone (and the client of the newer screens with them): answers the uid. */
    private static int signIn(String phone) {
        int uid = Integer.parseInt(AppHarness.signIn(phone)[0]);
        app.api.ApiClient.reset();
        return uid;
    }

    private static SysMsgActivity open() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.evlarix.Interlocution.activity.SysMsgActivity");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return Robolectric.buildActivity(SysMsgActivity.class, intent).setup().get();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void systemMessagesComeFromTheServerOpenAndOneIsDeletedAfterTheConfirm() throws Exception {
        int uid = signIn("13900190001");
        String older = ImRoutes.postSystemMessage(uid, "Welcome", "<b>Hello</b> there", "https://example.com/welcome");
        ImRoutes.postSystemMessage(uid, "Your reading", "It is ready", "birthdayplus://imchat?c=1&r=sysmsg");
        SysMsgActivity a = open();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        layout(a.getWindow().getDecorView());
        View first = list.getChildAt(0);
        assertEquals("Your reading", ((android.widget.TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Hello there", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvMsg)).getText().toString());

        first.findViewById(R.id.itemLayout).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(NewImChatActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(opened, 0).isEmpty());

        // a long press on the older one asks first; the confirm deletes it on the server and in the list
        list.getChildAt(1).findViewById(R.id.itemLayout).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !ImRoutes.systemMessageIds(uid).contains(older));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, ImRoutes.systemMessageIds(uid).size());
    }

    @Test
    public void aServerErrorLeavesTheListEmptyAndSaysSo() throws Exception {
        int uid = signIn("13900190002");
        ImRoutes.postSystemMessage(uid, "Welcome", "Hello", "");
        DevServer.fail("msgbox/sys", true);
        SysMsgActivity a = open();
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("server error"));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** The older screen (top-level SysMsgActivity), as the older message tab opens it. */
    private static com.evlarix.Interlocution.SysMsgActivity openOlder() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.evlarix.Interlocution.SysMsgActivity");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return Robolectric.buildActivity(com.evlarix.Interlocution.SysMsgActivity.class, intent).setup().get();
    }

    private static View withText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void theOlderScreenListsDeletesOneAfterTheConfirmAndClearsAll() throws Exception {
        int uid = signIn("13900190005");
        String older = ImRoutes.postSystemMessage(uid, "Welcome", "Hello", "");
        ImRoutes.postSystemMessage(uid, "Your reading", "It is ready", "");
        com.evlarix.Interlocution.SysMsgActivity a = openOlder();
        View root = a.getWindow().getDecorView();
        await(() -> { layout(root); return withText(root, "Welcome") != null; });
        assertNotNull(withText(root, "Your reading"));

        ((View) withText(root, "Welcome").getParent()).performLongClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !ImRoutes.systemMessageIds(uid).contains(older));
        layout(root);
        assertEquals(null, withText(root, "Welcome"));

        a.findViewById(R.id.tvClear).performClick();
        await(() -> ImRoutes.systemMessageIds(uid).isEmpty());
        await(() -> { layout(root); return withText(root, "Your reading") == null; });
    }

    @Test
    public void theOlderScreenAddsTheNextPageBelowTheFirst() throws Exception {
        int uid = signIn("13900190008");
        for (int i = 0; i < 16; i++) ImRoutes.postSystemMessage(uid, "Message " + i, "Hello", "");
        com.evlarix.Interlocution.SysMsgActivity a = openOlder();
        com.aspsine.irecyclerview.IRecyclerView list = a.findViewById(R.id.listMsg);
        await(() -> list.getIAdapter().getItemCount() == 15);
        a.onLoadMore();
        await(() -> list.getIAdapter().getItemCount() == 16);
    }

    @Test
    public void theOlderScreenSaysSoOnAServerError() throws Exception {
        int uid = signIn("13900190006");
        ImRoutes.postSystemMessage(uid, "Welcome", "Hello", "");
        DevServer.fail("msgbox/sys", true);
        com.evlarix.Interlocution.SysMsgActivity a = openOlder();
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("server error"));
        layout(a.getWindow().getDecorView());
        assertEquals(null, withText(a.getWindow().getDecorView(), "Welcome"));
    }

    @Test
    public void theOldestScreenListsOpensAMessageAndDeletesOneAfterTheConfirm() throws Exception {
        int uid = signIn("13900190007");
        String older = ImRoutes.postSystemMessage(uid, "Welcome", "Hello", "");
        ImRoutes.postSystemMessage(uid, "Your reading", "It is ready", "birthdayplus://homepage?uid=1");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.evlarix.Interlocution.SystemMessageActivity");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        com.evlarix.Interlocution.SystemMessageActivity a = Robolectric.buildActivity(com.evlarix.Interlocution.SystemMessageActivity.class, intent).setup().get();
        android.widget.ListView list = a.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 3); // the pull header and two messages
        layout(a.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals("homepage", opened.getData().getHost());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(opened, 0).isEmpty());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !ImRoutes.systemMessageIds(uid).contains(older));
        await(() -> list.getAdapter().getCount() == 2);
    }
}
