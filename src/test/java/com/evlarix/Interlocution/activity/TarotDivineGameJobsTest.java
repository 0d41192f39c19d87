package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.TarotRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The newer spread game (activity.TarotDivineGameActivity), with the extras the spread's detail page gives a game. */
@RunWith(RobolectricTestRunner.class)
public class TarotDivineGameJobsTest {

    @After
    public void settle() {
        onScreen = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game on screen: its animations' drawables are shown as a device's window shows them. */
    private static TarotDivineGameActivity onScreen;

    private static void play(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (onScreen != null) {
                // Robolectric's window never shows an ImageView's drawable, and Lottie plays only a
                // shown drawable
                onScreen.animCard.getDrawable().setVisible(true, false);
                onScreen.animAction.getDrawable().setVisible(true, false);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The detail page of spread 11 sends its game intent; the newer game takes the same extras. */
    private static Intent gameIntent() throws InterruptedException {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), DivineDetailActivity.class)
                .putExtra("id", 11).putExtra("r", "paizhenTab");
        DivineDetailActivity page = Robolectric.buildActivity(DivineDetailActivity.class, detail).setup().get();
        Intent[] sent = new Intent[1];
        play(() -> {
            page.findViewById(com.evlarix.Interlocution.R.id.btn_cece).performClick();
            return (sent[0] = shadowOf(page).getNextStartedActivity()) != null;
        });
        Intent game = new Intent(sent[0]).setClass(RuntimeEnvironment.getApplication(), TarotDivineGameActivity.class);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(game, 0).isEmpty());
        return game;
    }

    @Test
    public void shuffleCutAndPicksPlaceTheServersCardsThenTheSpreadsPictureIsSaved() throws Exception {
        AppHarness.signIn("13900000171");
        TarotDivineGameActivity game = Robolectric.buildActivity(TarotDivineGameActivity.class, gameIntent()).setup().get();
        onScreen = game;
        play(() -> game.disabuseResp != null && game.actionLayout.getVisibility() == View.VISIBLE);
        assertEquals(3, game.divineCards.size());
        assertEquals(3, game.disabuseResp.getItems().size());

        game.actionLayout.performClick();   // shuffle
        play(() -> game.counter == 2 && game.actionLayout.getVisibility() == View.VISIBLE);
        game.actionLayout.performClick();   // cut
        ViewGroup fan = game.cardLayout;
        play(() -> game.canClick && fan.getVisibility() == View.VISIBLE && fan.getChildCount() == 22);
        for (int i = 0; i < 3; i++) {
            int picked = i;
            fan.getChildAt(i).performClick();
            play(() -> game.rlRoot.findViewWithTag("tv_name_" + picked).getVisibility() == View.VISIBLE);
            TextView name = game.rlRoot.findViewWithTag("tv_name_" + picked);
            assertEquals(game.disabuseResp.getItems().get(i).getName(), name.getText().toString());
        }
        play(() -> game.llBottom.getVisibility() == View.VISIBLE && game.findViewById(com.evlarix.Interlocution.R.id.llTip).getVisibility() == View.VISIBLE);

        // a placed card opens its preview
        game.rlRoot.findViewWithTag("iv0").performClick();
        Intent preview = shadowOf(game).getNextStartedActivity();
        assertEquals(PreviewItemDivineActivity.class.getName(), preview.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(preview, 0).isEmpty());

        // save: the server's share picture of the spread game is saved once
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spread-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TarotRoutes.setSharePicture("tarot_cards", Uri.fromFile(file).toString());
        game.btnScreen.performClick();
        play(() -> game.imagePath != null);
        assertTrue(new File(game.imagePath).length() > 0);
        game.btnScreen.performClick();
        play(() -> "已经保存过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aServerErrorOnTheReadingLeavesTheGameUnstarted() throws Exception {
        AppHarness.signIn("13900000172");
        Intent intent = gameIntent();
        DevServer.fail("brapi/tarot/result", true);
        try {
            TarotDivineGameActivity game = Robolectric.buildActivity(TarotDivineGameActivity.class, intent).setup().get();
            play(() -> ShadowToast.shownToastCount() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(game.disabuseResp);
            assertEquals(View.GONE, game.actionLayout.getVisibility());
            assertEquals(0, game.cardLayout.getChildCount());
        } finally {
            DevServer.fail("brapi/tarot/result", false);
        }
    }
}
