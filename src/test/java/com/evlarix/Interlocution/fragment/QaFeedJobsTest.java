package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.QaRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Q&A feed's header rows (QuestionListFragment with its handlers), hosted as the main screen hosts the tab. */
@RunWith(RobolectricTestRunner.class)
public class QaFeedJobsTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QuestionListFragment open() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class);
        screen.get().setTheme(R.style.AppTheme); // the dialogs the feed shows are AppCompat ones
        FragmentActivity host = screen.setup().get();
        QuestionListFragment feed = QuestionListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return feed;
    }

    private static String resolved(android.content.Intent sent) {
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0).get(0).activityInfo.name;
    }

    @Test
    public void theUnansweredQuestionShowsAsTheAnswerTip() throws Exception {
        String[] me = AppHarness.signIn("13977100001");
        app.api.ApiClient.reset(); // the newer client's headers carry the new token, as the app's login refreshes them
        int postId = QaRoutes.ask(Integer.parseInt(me[0]), "Will I pass the exam?", 300);
        QuestionListFragment feed = open();
        // asked two seconds after the feed opens
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        await(() -> feed.getMainBinding().getContentLayout().getVisibility() == View.VISIBLE);
        assertEquals("Will I pass the exam?", feed.getMainBinding().getFirstText().getText().toString());
        // once a diviner answers, the tip goes
        QaRoutes.answer(postId, 9001, "Yes.");
        feed.requestAnswerTips();
        await(() -> feed.getMainBinding().getContentLayout().getVisibility() == View.GONE);
    }

    @Test
    public void myQuestionsEntryShowsMyLastQuestionAndOpensMyQuestions() throws Exception {
        String[] me = AppHarness.signIn("13977100003");
        app.api.ApiClient.reset();
        QaRoutes.ask(Integer.parseInt(me[0]), "Will the move go well?", 300);
        QuestionListFragment feed = open();
        View header = ((com.aspsine.irecyclerview.IRecyclerView) feed.requireView().findViewById(R.id.listQuestion)).getHeaderContainer();
        View entry = header.findViewById(R.id.lay_center_ask);
        await(() -> entry.getVisibility() == View.VISIBLE);
        assertEquals("Will the move go well?", ((TextView) header.findViewById(R.id.ask_content)).getText().toString());
        assertEquals("0个解答", ((TextView) header.findViewById(R.id.tips)).getText().toString());

        // the question opens its page; the entry around it, the user's questions, which list it
        FragmentActivity host = feed.requireActivity();
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the started activities are listed app-wide: only those the taps open count
        }
        header.findViewById(R.id.ask_entry).performClick();
        assertEquals(com.evlarix.Interlocution.activity.QuestionDetailActivity.class.getName(), resolved(shadowOf(host).getNextStartedActivity()));
        entry.performClick();
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        android.content.Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(com.evlarix.Interlocution.activity.UserQuestionActivity.class.getName(), resolved(sent));
        org.robolectric.android.controller.ActivityController<com.evlarix.Interlocution.activity.UserQuestionActivity> mine =
                Robolectric.buildActivity(com.evlarix.Interlocution.activity.UserQuestionActivity.class, sent).setup();
        await(() -> com.evlarix.Interlocution.activity.QaJobsTest.find(mine.get().getWindow().getDecorView(), "Will the move go well?") != null);
        mine.pause().stop().destroy();
    }

    @Test
    public void turningNotificationsOnClaimsTheCoupon() throws Exception {
        AppHarness.signIn("13977100002");
        app.api.ApiClient.reset();
        QuestionListFragment feed = open();
        View push = feed.getNormalBinding().getAskPushLayout();
        assertEquals(View.VISIBLE, push.getVisibility());
        push.performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the server gives the coupon; the claim dialog says so and the welfare entry goes
        await(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
        Dialog claimed = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qa_claim_title),
                ((TextView) claimed.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, feed.getNormalBinding().getWelfareEntry().getVisibility());
        claimed.findViewById(R.id.iv_close).performClick();
        assertTrue(!claimed.isShowing());
    }
}
