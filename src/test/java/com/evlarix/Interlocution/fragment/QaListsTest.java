package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.devserver.QaRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The older "my questions" list (MyQuestionFragment on CenterListFragment), as a host shows it. */
@RunWith(RobolectricTestRunner.class)
public class QaListsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void myQuestionFragmentListsMyQuestionsAndOpensTheDetail() throws Exception {
        String[] me = AppHarness.signIn("13970000011");
        QaRoutes.ask(Integer.parseInt(me[0]), "Is the new flat lucky?", 800);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyQuestionFragment()).commitNow();
        await(() -> find(host.getWindow().getDecorView(), "Is the new flat lucky?") != null);
        View row = find(host.getWindow().getDecorView(), "Is the new flat lucky?");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertNotNull(open);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(open, 0);
        assertEquals(1, found.size());
        assertEquals("com.evlarix.Interlocution.activity.QuestionDetailActivity", found.get(0).activityInfo.name);
    }

    @Test
    public void followingListPagesFromTheServerAndARowOpensTheUsersPage() throws Exception {
        String[] other = AppHarness.signIn("13970000012");
        String[] me = AppHarness.signIn("13970000013");
        QaRoutes.follow(Integer.parseInt(me[0]), Integer.parseInt(other[0]));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FollowingFragment.newInstance(true)).commitNow();
        String name = "user" + other[0];
        await(() -> find(host.getWindow().getDecorView(), name) != null);
        assertNotNull(find(host.getWindow().getDecorView(), "全部追踪：(1)"));
        View row = find(host.getWindow().getDecorView(), name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(other[0], open.getStringExtra("uid"));
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(open, 0).size());
    }

    @Test
    public void followersListServerErrorIsShown() throws Exception {
        AppHarness.signIn("13970000014");
        com.evlarix.Interlocution.devserver.DevServer.fail("forum/followers", true);
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FollowingFragment.newInstance(false)).commitNow();
            await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                    && org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("server error"));
        } finally {
            com.evlarix.Interlocution.devserver.DevServer.fail("forum/followers", false);
        }
    }

    @Test
    public void olderMyQuestionScreenListsMyQuestionsAndOpensTheDetail() throws Exception {
        String[] me = AppHarness.signIn("13970000015");
        QaRoutes.ask(Integer.parseInt(me[0]), "Will the exam go well?", 300);
        android.app.Activity list = Robolectric.buildActivity(com.evlarix.Interlocution.MyQuestionActivity.class, AppHarness.launchIntent("MyQuestionActivity")).setup().get();
        await(() -> find(list.getWindow().getDecorView(), "Will the exam go well?") != null);
        View row = find(list.getWindow().getDecorView(), "Will the exam go well?");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(open, 0);
        assertEquals("com.evlarix.Interlocution.activity.QuestionDetailActivity", found.get(0).activityInfo.name);
    }

    @Test
    public void forumPostsPageFromTheServerAndAnImageOpensThePreview() throws Exception {
        String[] me = AppHarness.signIn("13970000016");
        QaRoutes.post(Integer.parseInt(me[0]), "My first tarot spread", "http://127.0.0.1/spread.png");
        android.app.Activity all = Robolectric.buildActivity(com.evlarix.Interlocution.FindAllActivity.class, AppHarness.launchIntent("FindAllActivity")).setup().get();
        await(() -> find(all.getWindow().getDecorView(), "My first tarot spread") != null);
        View post = (View) find(all.getWindow().getDecorView(), "My first tarot spread").getParent();
        post.findViewById(com.evlarix.Interlocution.R.id.iv_img).performClick();
        Intent preview = shadowOf(all).getNextStartedActivity();
        assertEquals("http://127.0.0.1/spread.png", preview.getStringArrayListExtra("imgs").get(0));
        assertEquals("com.evlarix.Interlocution.activity.ForumPreviewActivity",
                RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(preview, 0).get(0).activityInfo.name);
    }
}
