package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.DiceDetailEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The dice game: a question, a throw, and the faces the server throws; the ask screen hands the question back. */
@RunWith(RobolectricTestRunner.class)
public class DiceGameJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static DiceGameActivity openGame(String phone) {
        AppHarness.signIn(phone);
        app.api.ApiClient.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiceGameActivity.class);
        return Robolectric.buildActivity(DiceGameActivity.class, intent).setup().get();
    }

    private static String shownResult(DiceGameActivity game) {
        StringBuilder names = new StringBuilder();
        for (Object item : game.diceDetail.getItems()) {
            if (names.length() > 0) names.append("-");
            names.append(((DiceDetailEntity) item).getName());
        }
        return "「" + names + "」";
    }

    @Test
    public void aQuestionThrownShowsTheFacesTheServerThrew() throws Exception {
        DiceGameActivity game = openGame("13900000191");
        game.binding.etQuestion.setText("Will the trip go well?");
        game.binding.playLayout.performClick();
        await(() -> game.diceDetail != null);
        assertEquals(3, game.diceDetail.getItems().size());
        assertEquals(shownResult(game), game.binding.tvResult.getText().toString());
        // the roll ends, the balls scatter and the result panel rises
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, game.binding.rollView.getVisibility());
        assertEquals(View.VISIBLE, game.binding.askLayout.getVisibility());
        assertEquals(View.VISIBLE, game.binding.resultView.getVisibility());
    }

    @Test
    public void theAskScreenRefusesAShortQuestionAndHandsBackALongOneForTheThrow() throws Exception {
        DiceGameActivity game = openGame("13900000192");
        game.binding.tvContent.performClick();
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0).isEmpty());
        DiceAskActivity ask = Robolectric.buildActivity(DiceAskActivity.class, sent).setup().get();

        ask.binding.etContent.setText("");
        ask.binding.playLayout.performClick();
        assertFalse(ask.isFinishing());
        ask.binding.etContent.setText("soon");
        ask.binding.playLayout.performClick();
        assertFalse(ask.isFinishing());
        assertEquals("提问不得少于5个字", ShadowToast.getTextOfLatestToast());
        assertEquals(0.5f, ask.binding.playIcon.getAlpha(), 0.0f);

        ask.binding.etContent.setText("Shall I move house?");
        ask.binding.playLayout.performClick();
        assertTrue(ask.isFinishing());
        Intent result = shadowOf(ask).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        shadowOf(game).receiveResult(sent, Activity.RESULT_OK, result);
        assertEquals("Shall I move house?", game.binding.tvContent.getText().toString());
        await(() -> game.diceDetail != null);
        assertEquals(shownResult(game), game.binding.tvResult.getText().toString());
    }

    @Test
    public void aShortQuestionOrAServerErrorThrowsNothing() throws Exception {
        DiceGameActivity game = openGame("13900000193");
        game.binding.etQuestion.setText("why");
        game.binding.playLayout.performClick();
        assertEquals("提问不得少于5个字", ShadowToast.getTextOfLatestToast());
        assertNull(game.diceDetail);

        DevServer.fail("brapi/shaizi/detail", true);
        try {
            game.binding.etQuestion.setText("Is it the right job?");
            game.binding.playLayout.performClick();
            await(() -> "网络错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(game.diceDetail);
            assertEquals("", game.binding.tvResult.getText().toString());
            assertTrue(game.binding.tvContent.isClickable());
        } finally {
            DevServer.fail("brapi/shaizi/detail", false);
        }
    }
}
