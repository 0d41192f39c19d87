package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.QaRoutes;
import com.evlarix.Interlocution.fragment.AccompanyFragment;
import com.evlarix.Interlocution.fragment.ForumFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The forum home (ForumFragment and its tabs) and a post's comments (PostsDetailActivity, PostCommentActivity, CommentReplyActivity). */
@RunWith(RobolectricTestRunner.class)
public class QaForumJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String resolved(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
    }

    private static FragmentActivity forumHome() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ForumFragment()).commitNow();
        return host;
    }

    @Test
    public void forumHomeShowsItsTabsAndAQuestionOpensItsDetail() throws Exception {
        AppHarness.signIn("13970000031");
        FragmentActivity host = forumHome();
        await(() -> find(host.getWindow().getDecorView(), "陪聊") != null);
        // the ask tab lists the question feed in ForumQuestionAdapter rows
        await(() -> find(host.getWindow().getDecorView(), "解答") != null);
        View row = find(host.getWindow().getDecorView(), "解答");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertNotNull(open);
        assertTrue(open.getDataString().contains("questiondetail"));
        assertEquals("com.evlarix.Interlocution.activity.QuestionDetailActivity", resolved(open));
    }

    @Test
    public void theChatTabKeepsItsHistoryAcrossARotation() throws Exception {
        AppHarness.signIn("13970000037");
        ActivityController<FragmentActivity> rotating = Robolectric.buildActivity(FragmentActivity.class).setup();
        rotating.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, AccompanyFragment.newInstance()).commitNow();
        rotating.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment chat = rotating.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, chat.getChildFragmentManager().getFragments().size());
        assertNotNull(chat.getChildFragmentManager().getFragments().get(0).getView());
    }

    @Test
    public void aReportedQuestionLeavesTheForumList() throws Exception {
        AppHarness.signIn("13970000036");
        FragmentActivity host = forumHome();
        await(() -> find(host.getWindow().getDecorView(), "解答") != null);
        com.aspsine.irecyclerview.IRecyclerView list = host.findViewById(R.id.list_question);
        int before = list.getIAdapter().getItemCount();
        host.findViewById(R.id.tv_report).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // a report needs a reason
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("举报理由不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("spam");
        dialog.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 1, list.getIAdapter().getItemCount());
    }

    @Test
    public void forumHomeServerErrorShowsRetryThatLoadsTheTabs() throws Exception {
        AppHarness.signIn("13970000032");
        DevServer.fail("forum/info", true);
        FragmentActivity host;
        try {
            host = forumHome();
            await(() -> host.findViewById(R.id.noInternetLayout).getVisibility() == View.VISIBLE);
        } finally {
            DevServer.fail("forum/info", false);
        }
        host.findViewById(R.id.noInternetLayout).performClick();
        await(() -> find(host.getWindow().getDecorView(), "问答") != null);
        assertEquals(View.GONE, host.findViewById(R.id.noInternetLayout).getVisibility());
    }

    @Test
    public void aReplyIsSentAndShowsUnderTheComment() throws Exception {
        String[] author = AppHarness.signIn("13970000033");
        int postId = QaRoutes.post(Integer.parseInt(author[0]), "Which deck for a beginner?", null);
        String[] me = AppHarness.signIn("13970000034");
        QaRoutes.comment(postId, Integer.parseInt(author[0]), "Start with the classic one");
        // the post's detail lists its comments; one opens the comment screen
        Intent postIntent = new Intent(RuntimeEnvironment.getApplication(), PostsDetailActivity.class).putExtra("postId", String.valueOf(postId));
        Activity post = Robolectric.buildActivity(PostsDetailActivity.class, postIntent).setup().get();
        ListView comments = post.findViewById(R.id.list_comment);
        await(() -> comments.getAdapter().getCount() == 1);
        comments.performItemClick(null, 0, 0);
        Intent commentIntent = shadowOf(post).getNextStartedActivity();
        assertEquals("com.evlarix.Interlocution.activity.PostCommentActivity", resolved(commentIntent));
        Activity comment = Robolectric.buildActivity(PostCommentActivity.class, commentIntent).setup().get();
        await(() -> "Start with the classic one".equals(((TextView) comment.findViewById(R.id.tv_comment)).getText().toString()));
        assertTrue(((TextView) comment.findViewById(R.id.tv_title)).getText().toString().startsWith("1"));
        // a like goes through the server
        comment.findViewById(R.id.like_layout).performClick();
        await(() -> "1".equals(((TextView) comment.findViewById(R.id.tv_like_cnt)).getText().toString()));
        // the reply screen sends the text; back on the comment, the reply shows
        comment.findViewById(R.id.tv_reply).performClick();
        Intent replyIntent = shadowOf(comment).getNextStartedActivity();
        assertEquals("com.evlarix.Interlocution.activity.CommentReplyActivity", resolved(replyIntent));
        Activity reply = Robolectric.buildActivity(CommentReplyActivity.class, replyIntent).setup().get();
        ((EditText) reply.findViewById(R.id.et_content)).setText("Thanks, I will try it");
        reply.findViewById(R.id.tv_submit).performClick();
        await(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        shadowOf(comment).receiveResult(replyIntent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        await(() -> find(comment.findViewById(R.id.list_reply), "Thanks, I will try it") != null);
        assertEquals(View.VISIBLE, comment.findViewById(R.id.reply_layout).getVisibility());
    }

    @Test
    public void anEmptyReplyIsRefused() throws Exception {
        String[] me = AppHarness.signIn("13970000035");
        int postId = QaRoutes.post(Integer.parseInt(me[0]), "Moon in the fourth house?", null);
        int commentId = QaRoutes.comment(postId, Integer.parseInt(me[0]), "Home matters");
        Intent replyIntent = new Intent(RuntimeEnvironment.getApplication(), CommentReplyActivity.class)
                .putExtra("type", 1).putExtra("postId", String.valueOf(postId)).putExtra("commentId", String.valueOf(commentId));
        Activity reply = Robolectric.buildActivity(CommentReplyActivity.class, replyIntent).setup().get();
        ((EditText) reply.findViewById(R.id.et_content)).setText("   ");
        reply.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
    }
}
