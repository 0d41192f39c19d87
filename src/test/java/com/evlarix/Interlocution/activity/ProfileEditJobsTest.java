package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.SetNameActivity;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.ProfileEditRoutes;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.RelationEntity;
import com.evlarix.Interlocution.utils.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Profile editing and feedback, from the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobsTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static FeedbackActivity feedback() {
        return Robolectric.buildActivity(FeedbackActivity.class,
                AppHarness.launchIntent("activity.FeedbackActivity")).setup().get();
    }

    private static void send(FeedbackActivity a, String text) {
        ((EditText) a.findViewById(R.id.input)).setText(text);
        a.findViewById(R.id.send).performClick();
    }

    @Test
    public void feedbackIsSentAndTheThreadComesBackFromTheServer() throws Exception {
        AppHarness.startServer();
        FeedbackActivity a = feedback();
        send(a, "The reading page is slow");
        await(() -> "发送成功，感谢您的意见".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) a.findViewById(R.id.input)).getText().toString());
        assertEquals(1, a.adapter.getItemCount());

        // opened again, the screen shows the thread the server keeps
        FeedbackActivity again = feedback();
        await(() -> again.adapter.getItemCount() == 1);
        RecyclerView list = again.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        android.widget.TextView content = null;
        for (int i = 0; i < list.getChildCount() && content == null; i++) content = list.getChildAt(i).findViewById(R.id.content);
        assertEquals("The reading page is slow", content.getText().toString());
    }

    @Test
    public void olderFeedbackScreenSendsToTheSameThread() throws Exception {
        AppHarness.startServer();
        com.evlarix.Interlocution.FeedbackActivity old = Robolectric.buildActivity(com.evlarix.Interlocution.FeedbackActivity.class,
                AppHarness.launchIntent("FeedbackActivity")).setup().get();
        ((EditText) old.findViewById(R.id.input)).setText("Sent from the older screen");
        old.findViewById(R.id.send).performClick();
        await(() -> "发送成功，感谢您的意见".equals(ShadowToast.getTextOfLatestToast()));

        FeedbackActivity again = feedback();
        await(() -> again.adapter.getItemCount() == 1);
    }

    @Test
    public void emptyFeedbackIsRefusedWithoutARequest() throws Exception {
        AppHarness.startServer();
        FeedbackActivity a = feedback();
        send(a, "");
        assertEquals("写点内容吧", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.adapter.getItemCount());
    }

    @Test
    public void feedbackServerErrorIsShown() throws Exception {
        AppHarness.startServer();
        String path = "feedback/" + AppInfo.getUdid(org.robolectric.RuntimeEnvironment.getApplication());
        DevServer.fail(path, true);
        try {
            FeedbackActivity a = feedback();
            send(a, "hello");
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("server error"));
            assertEquals(0, a.adapter.getItemCount());
        } finally {
            DevServer.fail(path, false);
        }
    }

    /** A user who signed up with this phone, signed in here: returns {uid, token}. */
    /** The nickname editor as the profile editor opens it (type 1, the current nickname), once the server's is shown. */
    private static SetNameActivity nickname(String[] account) throws Exception {
        SetNameActivity a = Robolectric.buildActivity(SetNameActivity.class, AppHarness.launchIntent("SetNameActivity")
                .putExtra("type", 1).putExtra("name", "old")).setup().get();
        EditText input = a.findViewById(R.id.et_name);
        await(() -> input.getText().toString().equals("user" + account[0]));
        return a;
    }

    @Test
    public void nicknameIsSavedOnTheServerAndReturned() throws Exception {
        String[] account = AppHarness.signIn("13700000071");
        SetNameActivity a = nickname(account);
        ((EditText) a.findViewById(R.id.et_name)).setText("Moonlight");
        a.findViewById(R.id.tv_save).performClick();
        await(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Moonlight", shadowOf(a).getResultIntent().getStringExtra("name"));
        assertEquals("Moonlight", DevServer.profileOf("13700000071").get("forum_nickname").getAsString());
    }

    @Test
    public void blankNicknameIsRefused() throws Exception {
        String[] account = AppHarness.signIn("13700000072");
        SetNameActivity a = nickname(account);
        ((EditText) a.findViewById(R.id.et_name)).setText("   ");
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void nicknameServerErrorKeepsTheScreenAndTheName() throws Exception {
        String[] account = AppHarness.signIn("13700000073");
        SetNameActivity a = nickname(account);
        DevServer.fail("forum/profile/nickname/check", true);
        try {
            ((EditText) a.findViewById(R.id.et_name)).setText("Moonlight");
            a.findViewById(R.id.tv_save).performClick();
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("server error"));
        } finally {
            DevServer.fail("forum/profile/nickname/check", false);
        }
        assertTrue(!a.isFinishing());
        assertEquals("user" + account[0], DevServer.profileOf("13700000073").get("forum_nickname").getAsString());
    }

    private static void layout(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    /** The relation editor for a person (uuid p1, Alice) with no relations yet, once the groups are shown. */
    private static SetRelationActivity relations() throws Exception {
        Person alice = new Person();
        alice.setUuid("p1");
        alice.setName("Alice");
        SetRelationActivity a = Robolectric.buildActivity(SetRelationActivity.class, AppHarness.launchIntent("activity.SetRelationActivity")
                .putExtra("person", alice).putExtra("relations", new ArrayList<RelationEntity>())).setup().get();
        assertEquals("Alice是我的", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        ExpandableListView list = a.findViewById(R.id.relation_list);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        // open the first group and pick its first relation
        layout(list);
        list.getChildAt(0).performClick();
        layout(list);
        GridView labels = list.getChildAt(1).findViewById(R.id.grid_label);
        layout(labels);
        assertEquals("Mother", ((TextView) labels.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        labels.getChildAt(0).performClick();
        assertEquals(1, ((GridView) a.findViewById(R.id.grid_relation)).getAdapter().getCount());
        return a;
    }

    @Test
    public void relationIsSavedOnTheServerAndReturned() throws Exception {
        String[] account = AppHarness.signIn("13700000074");
        SetRelationActivity a = relations();
        a.findViewById(R.id.tv_save).performClick();
        await(a::isFinishing);
        ArrayList<RelationEntity> back = (ArrayList<RelationEntity>) shadowOf(a).getResultIntent().getSerializableExtra("relations");
        assertEquals("mother", back.get(0).getRelationName());
        assertTrue(back.get(0).isAdd());
        assertEquals(Collections.singletonList("mother"), ProfileEditRoutes.relationNames(account[0], "p1"));
    }

    @Test
    public void relationServerErrorKeepsTheScreen() throws Exception {
        String[] account = AppHarness.signIn("13700000075");
        SetRelationActivity a = relations();
        DevServer.fail("brapi/relation", true);
        try {
            a.findViewById(R.id.tv_save).performClick();
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("server error"));
        } finally {
            DevServer.fail("brapi/relation", false);
        }
        assertTrue(!a.isFinishing());
        assertTrue(ProfileEditRoutes.relationNames(account[0], "p1").isEmpty());
    }
}
