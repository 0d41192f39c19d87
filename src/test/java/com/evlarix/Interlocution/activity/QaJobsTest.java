package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.QaRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The Q&A jobs: my questions, a question's detail with its answers, from the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class QaJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The shown TextView with exactly this text under root, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the row that shows this text (the nearest clickable view holding it). */
    static void tapRow(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    static Intent resolved(Intent intent) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        return intent.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void myQuestionOpensItsDetailWithTheAnswersFromTheServer() throws Exception {
        String[] me = AppHarness.signIn("13970000001");
        int postId = QaRoutes.ask(Integer.parseInt(me[0]), "Will my shop open this year?", 1000);
        QaRoutes.answer(postId, 9001, "Yes, in spring.");

        // as the Q&A tab's "my questions" header opens it (QuestionListFragment: isShowMaster from the user's answers)
        Activity list = Robolectric.buildActivity(UserQuestionActivity.class, AppHarness.launchIntent("activity.UserQuestionActivity")
                .putExtra("isShowMaster", false)).setup().get();
        await(() -> find(root(list), "Will my shop open this year?") != null);
        tapRow(find(root(list), "Will my shop open this year?"));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertTrue(open.getDataString().contains("://questiondetail?intent="));
        assertEquals(QuestionDetailActivity.class.getName(), resolved(open).getComponent().getClassName());

        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, open).setup().get();
        await(() -> find(root(detail), "Yes, in spring.") != null);
        assertNotNull(find(root(detail), "Will my shop open this year?"));
        assertNotNull(find(root(detail), "Luna"));
        // the asker sees the save button and may rate the answer
        assertEquals(View.VISIBLE, detail.findViewById(R.id.saveToLocal).getVisibility());
        assertNotNull(find(root(detail), "评价"));
    }

    @Test
    public void detailFollowsARecommendedDiviner() throws Exception {
        String[] me = AppHarness.signIn("13970000002");
        int postId = QaRoutes.ask(Integer.parseInt(me[0]), "Should I move?", 500);
        Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("interlocution://questiondetail?intent="
                + java.net.URLEncoder.encode("{\"post_id\":\"" + postId + "\"}", "UTF-8"))).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, resolved(open)).setup().get();
        await(() -> find(root(detail), "Follow") != null);
        find(root(detail), "Follow").performClick();
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myQuestionsServerErrorShowsTheEmptyPage() throws Exception {
        AppHarness.signIn("13970000003");
        DevServer.fail("ask/userQuestionList", true);
        try {
            Activity list = Robolectric.buildActivity(UserQuestionActivity.class, AppHarness.launchIntent("activity.UserQuestionActivity")).setup().get();
            await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("server error"));
            assertFalse(list.isFinishing());
        } finally {
            DevServer.fail("ask/userQuestionList", false);
        }
    }

    /** The rating screen as the asker's tap on an answer of the detail opens it (for a result). */
    private static Intent rateIntent(QuestionDetailActivity detail) throws Exception {
        await(() -> find(root(detail), "评价") != null);
        find(root(detail), "评价").performClick();
        Intent rate = shadowOf(detail).getNextStartedActivityForResult().intent;
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(rate, 0);
        assertEquals(AnswerEvaluateActivity.class.getName(), found.get(0).activityInfo.name);
        return rate;
    }

    private static QuestionDetailActivity askedAndAnswered(String phone) throws Exception {
        String[] me = AppHarness.signIn(phone);
        int postId = QaRoutes.ask(Integer.parseInt(me[0]), "Will we marry?", 600);
        QaRoutes.answer(postId, 9002, "Next autumn.");
        Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("birthdayplus://questiondetail?intent="
                + java.net.URLEncoder.encode("{\"post_id\":\"" + postId + "\"}", "UTF-8"))).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(QuestionDetailActivity.class, resolved(open)).setup().get();
    }

    @Test
    public void ratingAnAnswerIsSentAndShownOnTheDetail() throws Exception {
        QuestionDetailActivity detail = askedAndAnswered("13970000004");
        Intent rateIntent = rateIntent(detail);
        AnswerEvaluateActivity rate = Robolectric.buildActivity(AnswerEvaluateActivity.class, rateIntent).setup().get();
        await(() -> {
            rate.binding.ratingBar.setRating(5f);
            return rate.binding.keywordList.getAdapter().getItemCount() > 0;
        });
        await(() -> rate.binding.keywordList.findViewHolderForAdapterPosition(0) != null);
        rate.binding.keywordList.findViewHolderForAdapterPosition(0).itemView.performClick();
        rate.binding.submitButton.performClick();
        await(rate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
        assertEquals(5, shadowOf(rate).getResultIntent().getIntExtra("star", 0));

        shadowOf(detail).receiveResult(rateIntent, Activity.RESULT_OK, shadowOf(rate).getResultIntent());
        await(() -> find(root(detail), "★5 Accurate") != null);
    }

    @Test
    public void backBeforeRatingOffersTheDefaultRatingAndStays() throws Exception {
        QuestionDetailActivity detail = askedAndAnswered("13970000006");
        AnswerEvaluateActivity rate = Robolectric.buildActivity(AnswerEvaluateActivity.class, rateIntent(detail)).setup().get();
        rate.onBackPressed();
        assertFalse(rate.isFinishing());
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(offer.findViewById(R.id.btn_yes));
        assertTrue(offer.isShowing());
    }

    @Test
    public void anEmptyRatingIsRefused() throws Exception {
        QuestionDetailActivity detail = askedAndAnswered("13970000005");
        AnswerEvaluateActivity rate = Robolectric.buildActivity(AnswerEvaluateActivity.class, rateIntent(detail)).setup().get();
        rate.binding.submitButton.performClick();
        assertEquals("最少一星哦", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
    }
}
