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
        View tag = recommendRow(detail, "Orion").findViewById(R.id.tvEvaluateTag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("+追踪", ((TextView) tag).getText().toString());
        tag.performClick();
        await(() -> ShadowToast.showedToast("追踪成功"));
        await(() -> recommendRow(detail, "Orion").findViewById(R.id.tvEvaluateTag).getVisibility() == View.GONE);
    }

    @Test
    public void anAstroQuestionShowsTheAskerTheChartOfTheirBirthData() throws Exception {
        String[] me = AppHarness.signIn("13970000045");
        int postId = QaRoutes.askAstro(Integer.parseInt(me[0]), "What does my chart say about work?", 300);
        Activity detail = open(postId);
        View header = ((com.aspsine.irecyclerview.IRecyclerView) detail.findViewById(R.id.listDetail)).getHeaderContainer();
        com.evlarix.Interlocution.astro.view.AstrolabeView chart = header.findViewById(R.id.astrolabeView);
        await(() -> chart.getVisibility() == View.VISIBLE);
        // drawn: the signs, the houses numbered to twelve and the sun
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 720, android.graphics.Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("12", "太阳", "金牛座")));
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
