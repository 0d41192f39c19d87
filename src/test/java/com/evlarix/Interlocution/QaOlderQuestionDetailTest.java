package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.QaRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The older question screen (top-level QuestionDetailActivity), opened with "postId" as the older ask and voice screens open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // the question and its answers all within the list's laid-out rows
public class QaOlderQuestionDetailTest {

    private final java.util.List<org.robolectric.android.controller.ActivityController<QuestionDetailActivity>> screens = new java.util.ArrayList<>();

    /** Closes the screens, so they no longer hear the app-wide events of later tests. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (org.robolectric.android.controller.ActivityController<QuestionDetailActivity> c : screens) c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits with the clock running: the header lies in the answer list, which lays out on the next frame. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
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

    private Activity open(int postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("postId", String.valueOf(postId));
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).size());
        screens.add(Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The row of this recommended diviner in the footer the screen adds under the answers (null before it shows). */
    private static View recommendRow(Activity detail, String name) {
        ViewGroup list = detail.getWindow().getDecorView().findViewById(R.id.ircy_rec);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aRecommendedDivinerIsFollowedFromTheFooter() throws Exception {
        String[] me = AppHarness.signIn("13970000043");
        int postId = QaRoutes.ask(Integer.parseInt(me[0]), "Should I change jobs?", 300);
        QaRoutes.answer(postId, 9001, "Wait until spring.");
        Activity detail = open(postId);
        // the question and its answer from the server, then the footer of recommended diviners
        View header = ((com.aspsine.irecyclerview.IRecyclerView) detail.findViewById(R.id.listDetail)).getHeaderContainer();
        await(() -> find(header, "Should I change jobs?") != null);
        await(() -> find(detail.getWindow().getDecorView(), "Wait until spring.") != null);
        await(() -> recommendRow(detail, "Orion") != null);
        AppHarness.finishCalls();   // onCreate and onResume each load the question, so a second list may come after the first
        await(() -> recommendRow(detail, "Orion") != null);
        View tag = recommendRow(detail, "Orion").findViewById(R.id.tvEvaluateTag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("+追踪", ((TextView) tag).getText().toString());
        tag.performClick();
        await(() -> ShadowToast.showedToast("追踪成功"));
        await(() -> recommendRow(detail, "Orion").findViewById(R.id.tvEvaluateTag).getVisibility() == View.GONE);
    }

    /** Hears the app's "updatepost" event: the post id of the question PostForumWorker sent. */
    public static class Sent {
        volatile String postId;

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(com.evlarix.Interlocution.api.ApiResponse e) {
            if ("updatepost".equals(e.getValue())) postId = e.get("postId");
        }
    }

    @Test
    public void anAstroQuestionOnASavedChartShowsTheAskerThatChart() throws Exception {
        AppHarness.signIn("13970000045");
        // a chart saved as the chart-edit screen saves it, born at 06:00
        com.evlarix.Interlocution.astro.entity.InformationListEntity born = new com.evlarix.Interlocution.astro.entity.InformationListEntity();
        born.setName("Lyra");
        born.setSex(2);
        born.setBirthday("1991.11.30 06:00");
        String[] perfectId = new String[1];
        com.evlarix.Interlocution.api.ApiClient.submitPerfectInformation(born, "astro_edit", new com.evlarix.Interlocution.api.ApiCallback<com.evlarix.Interlocution.api.ApiResponse>() {
            public void onPreExecute() {
            }

            public void onComplete(int code, com.evlarix.Interlocution.api.ApiResponse result) {
                perfectId[0] = result.get("perfect_id");
            }

            public void onException(com.evlarix.Interlocution.net.ApiException e) {
            }
        });
        await(() -> perfectId[0] != null);
        // asked about it as AstroAskQuestionFragment fills the question, sent by the worker as the pay sheet queues it
        com.evlarix.Interlocution.entity.ForumEntity question = new com.evlarix.Interlocution.entity.ForumEntity();
        question.setType(1);
        question.setIsAnonymous(1);
        question.setContent("Where does my sun stand?");
        question.setPefectId(perfectId[0]);
        question.setAstroType(1);
        question.setPrice("1800.0");
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new androidx.work.Configuration.Builder().setExecutor(new androidx.work.testing.SynchronousExecutor()).build());
        Sent sent = new Sent();
        org.greenrobot.eventbus.EventBus.getDefault().register(sent);
        try {
            androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(new androidx.work.OneTimeWorkRequest.Builder(com.evlarix.Interlocution.service.PostForumWorker.class)
                    .setInputData(new androidx.work.Data.Builder().putBoolean("fromTarot", true).putInt("is_operator", -1).putString("list", new com.google.gson.Gson().toJson(question)).build()).build());
            await(() -> sent.postId != null);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(sent);
        }
        Activity detail = open(Integer.parseInt(sent.postId));
        View header = ((com.aspsine.irecyclerview.IRecyclerView) detail.findViewById(R.id.listDetail)).getHeaderContainer();
        com.evlarix.Interlocution.astro.view.AstrolabeView chart = header.findViewById(R.id.astrolabeView);
        await(() -> chart.getVisibility() == View.VISIBLE);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 720, android.graphics.Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // drawn from the saved chart: born at sunrise, the sun stands on the ascendant, left of the centre at its height
        float c = detail.getResources().getDisplayMetrics().widthPixels / 2f;
        org.robolectric.shadows.ShadowCanvas.TextHistoryEvent sun = null;
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            if ("太阳".equals(shadowOf(canvas).getDrawnTextEvent(i).text)) sun = shadowOf(canvas).getDrawnTextEvent(i);
        }
        assertNotNull(sun);
        assertTrue(sun.x + "," + sun.y, sun.x < c / 2 && Math.abs(sun.y - c) < c / 4);
    }

    @Test
    public void aServerErrorOnTheQuestionIsShown() throws Exception {
        String[] me = AppHarness.signIn("13970000042");
        int postId = QaRoutes.ask(Integer.parseInt(me[0]), "Will it rain?", 100);
        DevServer.fail("ask/question/detail", true);
        try {
            open(postId);
            await(() -> ShadowToast.showedToast("server error on ask/question/detail"));
        } finally {
            DevServer.fail("ask/question/detail", false);
        }
    }
}
