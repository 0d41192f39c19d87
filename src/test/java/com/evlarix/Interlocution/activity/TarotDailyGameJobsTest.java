package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The daily-card game (both copies): shuffle, cut, pick a card; today's card comes from the server and signs the day. */
@RunWith(RobolectricTestRunner.class)
public class TarotDailyGameJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean signedToday() throws InterruptedException {
        boolean[] signed = {false, false};
        app.feature.TarotRepository.INSTANCE.loadTarotSign(ok -> { signed[0] = ok; signed[1] = true; return kotlin.Unit.INSTANCE; });
        AppHarness.await(() -> signed[1]);
        return signed[0];
    }

    /** The sign screen's draw button sends the game's intent; the game runs up to the dealt fan of cards. */
    private static TarotGameActivity openGame(String phone) {
        AppHarness.signIn(phone);
        app.api.ApiClient.reset();
        TarotSignActivity sign = Robolectric.buildActivity(TarotSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TarotSignActivity.class)).setup().get();
        new TarotSignClickListener(sign, 0).onClick(null);
        Intent sent = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0).isEmpty());
        assertEquals("tarotSign", sent.getStringExtra("r"));
        TarotGameActivity game = Robolectric.buildActivity(TarotGameActivity.class, sent).setup().get();
        pass(6);
        assertEquals(1, game.selectedIndex);
        assertEquals(View.VISIBLE, game.binding.actionLayout.getVisibility());
        game.binding.actionLayout.performClick();   // shuffle
        pass(3);
        assertEquals(2, game.selectedIndex);
        game.binding.actionLayout.performClick();   // cut, then the deal
        pass(5);
        assertEquals(22, game.binding.cardLayout.getChildCount());
        return game;
    }

    @Test
    public void aPickedCardIsTodaysCardFromTheServerAndOpensItsReading() throws Exception {
        TarotGameActivity game = openGame("13916000201");
        assertFalse(signedToday());
        View second = game.binding.cardLayout.getChildAt(6);
        game.binding.cardLayout.getChildAt(5).performClick();
        second.performClick();   // a second tap once a card is picked moves no other card
        AppHarness.await(() -> game.tarotResult != null);
        pass(3);
        assertEquals(3, game.selectedIndex);
        assertEquals(View.VISIBLE, game.binding.ivTarot.getVisibility());
        assertEquals(game.tarotResult.getName(), game.binding.tvTitle.getText().toString());
        assertEquals(1f, second.getScaleX(), 0f);
        assertTrue(signedToday());

        game.binding.actionLayout.performClick();
        Intent reading = shadowOf(game).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(reading, 0).isEmpty());
        assertEquals(game.tarotResult.getName(), ((com.evlarix.Interlocution.api.TarotCard) reading.getSerializableExtra("detail")).getName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void aServerErrorOnTheDrawIsShownLeavesTheDayUnsignedAndAnotherCardDrawsAgain() throws Exception {
        TarotGameActivity game = openGame("13916000202");
        DevServer.fail("brapi/tarot/detail", true);
        try {
            game.binding.cardLayout.getChildAt(0).performClick();
            for (int i = 0; i < 20; i++) { Thread.sleep(50); pass(1); }
            assertNull(game.tarotResult);
            assertEquals(2, game.selectedIndex);
            assertEquals(View.GONE, game.binding.ivTarot.getVisibility());
            assertEquals("server error on brapi/tarot/detail", ShadowToast.getTextOfLatestToast());
        } finally {
            DevServer.fail("brapi/tarot/detail", false);
        }
        assertFalse(signedToday());
        game.binding.cardLayout.getChildAt(1).performClick();   // another pick draws again
        AppHarness.await(() -> game.tarotResult != null);
    }

    /** The older game (top-level TarotGameActivity), run up to its dealt fan of cards. */
    private static com.evlarix.Interlocution.TarotGameActivity openOlderGame(String phone) {
        AppHarness.signIn(phone);
        com.evlarix.Interlocution.TarotGameActivity game = Robolectric.buildActivity(com.evlarix.Interlocution.TarotGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.evlarix.Interlocution.TarotGameActivity.class).putExtra("r", "center")).setup().get();
        RelativeLayout action = game.findViewById(R.id.actionLayout);
        pass(6);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();   // shuffle
        pass(3);
        action.performClick();   // cut, then the deal
        pass(5);
        assertEquals(22, ((RelativeLayout) game.findViewById(R.id.cardLayout)).getChildCount());
        return game;
    }

    @Test
    public void theOlderGameDrawsTodaysCardAndOpensItsReading() throws Exception {
        com.evlarix.Interlocution.TarotGameActivity game = openOlderGame("13916000203");
        RelativeLayout action = game.findViewById(R.id.actionLayout);
        RelativeLayout cards = game.findViewById(R.id.cardLayout);
        View second = cards.getChildAt(4);
        cards.getChildAt(3).performClick();
        second.performClick();   // a second tap once a card is picked moves no other card
        AppHarness.await(() -> game.findViewById(R.id.iv_tarot).getVisibility() == View.VISIBLE || pumped());
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_tarot).getVisibility());
        assertTrue(((TextView) game.findViewById(R.id.tv_title)).getText().length() > 0);
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading != null && !loading.isShowing());   // the loading dialog is gone from over the card
        assertTrue(loading.getWindow().isFloating());   // in its own style: a small window over the card, not a page
        assertEquals(1f, second.getScaleX(), 0f);
        action.performClick();
        Intent reading = shadowOf(game).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(reading, 0).isEmpty());
        assertTrue(game.isFinishing());
    }

    @Test
    public void aServerErrorOnTheOlderGamesDrawIsShownAndAnotherCardDrawsAgain() throws Exception {
        com.evlarix.Interlocution.TarotGameActivity game = openOlderGame("13916000204");
        RelativeLayout cards = game.findViewById(R.id.cardLayout);
        View second = cards.getChildAt(4);
        DevServer.fail("brapi/tarot/detail", true);
        try {
            cards.getChildAt(3).performClick();
            AppHarness.await(() -> ShadowToast.getTextOfLatestToast() != null || pumped());
            assertEquals("server error on brapi/tarot/detail", ShadowToast.getTextOfLatestToast());
        } finally {
            DevServer.fail("brapi/tarot/detail", false);
        }
        second.performClick();
        AppHarness.await(() -> game.findViewById(R.id.iv_tarot).getVisibility() == View.VISIBLE || pumped());
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_tarot).getVisibility());
    }

    /** Lets the posted 1.5 s delay of the older game pass while waiting. */
    private static boolean pumped() {
        pass(1);
        return false;
    }
}
