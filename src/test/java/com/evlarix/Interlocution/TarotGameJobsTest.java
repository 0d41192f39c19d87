package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarix.Interlocution.activity.DivineDetailActivity;
import com.evlarix.Interlocution.devserver.DevServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The spread game: from a spread's detail page the game opens, draws its cards from the server and lays them out. */
@RunWith(RobolectricTestRunner.class)
public class TarotGameJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's clock on (animations, delays) until done, for at most 30 s of wall time. */
    private static void play(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The game intent that the detail page of spread 11 ("Three cards of love") sends from its button. */
    private static Intent gameIntent() throws InterruptedException {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), DivineDetailActivity.class)
                .putExtra("id", 11).putExtra("r", "paizhenTab");
        DivineDetailActivity page = Robolectric.buildActivity(DivineDetailActivity.class, detail).setup().get();
        Intent[] sent = new Intent[1];
        play(() -> {
            page.findViewById(R.id.btn_cece).performClick();
            return (sent[0] = shadowOf(page).getNextStartedActivity()) != null;
        });
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent[0], 0).isEmpty());
        assertEquals(TarotDivineGameActivity.class.getName(), sent[0].getComponent().getClassName());
        return sent[0];
    }

    @Test
    public void theSpreadGameDrawsTheSpreadsCardsFromTheServerAndLaysThemOnItsPlaces() throws Exception {
        AppHarness.signIn("13900000161");
        TarotDivineGameActivity game = Robolectric.buildActivity(TarotDivineGameActivity.class, gameIntent()).setup().get();
        play(() -> game.deck != null && game.findViewById(R.id.actionLayout).getVisibility() == View.VISIBLE);
        assertEquals(3, game.deck.getCards().size());

        // shuffle, then pick a card from the fan for each of the spread's three places
        game.findViewById(R.id.actionLayout).performClick();
        ViewGroup fan = game.findViewById(R.id.cardLayout);
        play(() -> fan.getVisibility() == View.VISIBLE && fan.getChildCount() == 22);
        for (int i = 0; i < 3; i++) {
            int picked = i;
            play(() -> game.findViewById(R.id.rl_root).findViewWithTag("tv_name_" + picked) != null);
            fan.getChildAt(i).performClick();
            play(() -> game.findViewById(R.id.rl_root).findViewWithTag("tv_name_" + picked).getVisibility() == View.VISIBLE);
            TextView name = game.findViewById(R.id.rl_root).findViewWithTag("tv_name_" + picked);
            assertEquals(game.deck.getCards().get(i).getName(), name.getText().toString());
        }
        // all three placed: the panel to save or ask, and the hint with the time left to ask
        play(() -> game.findViewById(R.id.llTip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_bottom).getVisibility());
        String hint = ((TextView) game.findViewById(R.id.tvTip)).getText().toString();
        assertTrue(hint, hint.contains("59") || hint.contains("60"));
    }

    @Test
    public void aServerErrorOnTheReadingLeavesTheGameUnstarted() throws Exception {
        AppHarness.signIn("13900000162");
        Intent intent = gameIntent();
        DevServer.fail("brapi/tarot/result", true);
        try {
            TarotDivineGameActivity game = Robolectric.buildActivity(TarotDivineGameActivity.class, intent).setup().get();
            play(() -> ShadowToast.shownToastCount() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(null, game.deck);
            assertEquals(View.GONE, game.findViewById(R.id.actionLayout).getVisibility());
            assertEquals(0, ((ViewGroup) game.findViewById(R.id.cardLayout)).getChildCount());
        } finally {
            DevServer.fail("brapi/tarot/result", false);
        }
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp") // a screen that holds the 1080 x 1920 picture in its drawing cache
    public void theSaveButtonSavesThePictureOfTheSpread() throws Exception {
        AppHarness.signIn("13900000163");
        TarotDivineGameActivity game = Robolectric.buildActivity(TarotDivineGameActivity.class, gameIntent()).setup().get();
        play(() -> game.deck != null && game.findViewById(R.id.actionLayout).getVisibility() == View.VISIBLE);
        game.findViewById(R.id.actionLayout).performClick();
        ViewGroup fan = game.findViewById(R.id.cardLayout);
        play(() -> fan.getVisibility() == View.VISIBLE && fan.getChildCount() == 22);
        for (int i = 0; i < 3; i++) {
            int picked = i;
            play(() -> game.findViewById(R.id.rl_root).findViewWithTag("tv_name_" + picked) != null);
            fan.getChildAt(i).performClick();
            play(() -> game.findViewById(R.id.rl_root).findViewWithTag("tv_name_" + picked).getVisibility() == View.VISIBLE);
        }
        play(() -> game.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);

        File qr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(qr)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the game reads its picture from the "tarot_cards" configuration's "img"
        java.lang.reflect.Field seed = DevServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject flags = ((JsonObject) seed.get(null)).getAsJsonObject("config_flags");
        JsonObject cards = new JsonObject();
        cards.addProperty("img", Uri.fromFile(qr).toString());
        flags.add("tarot_cards", cards);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            File camera = new File(game.getExternalFilesDir(null), Environment.DIRECTORY_DCIM + File.separator + "Camera");
            game.findViewById(R.id.btn_screen).performClick();
            play(() -> camera.listFiles() != null && camera.listFiles().length == 1 && camera.listFiles()[0].length() > 0);
        } finally {
            flags.remove("tarot_cards");
        }
    }
}
