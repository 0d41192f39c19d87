package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.api.TarotCard;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.TarotRoutes;
import com.evlarix.Interlocution.utils.text.TextFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The older daily card (top-level TarotDetailActivity) and the older sign screen (top-level TarotSignActivity). */
@RunWith(RobolectricTestRunner.class)
public class TarotOlderDailyCardJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The older game's reading intent: the detail class with the question, no card. */
    private static TarotDetailActivity openDetail(String phone) throws Exception {
        AppHarness.signIn(phone);
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), TarotDetailActivity.class).putExtra("", "my day?");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0).isEmpty());
        TarotDetailActivity detail = Robolectric.buildActivity(TarotDetailActivity.class, sent).setup().get();
        AppHarness.await(() -> detail.reading != null);
        return detail;
    }

    @Test
    public void todaysCardLoadsFromTheServer() throws Exception {
        TarotDetailActivity detail = openDetail("13916000301");
        TarotCard card = detail.reading;
        assertEquals(TextFormatter.format(card.getName()), ((TextView) detail.findViewById(R.id.name2)).getText().toString());
        assertEquals(TextFormatter.format(card.getName() + "/" + card.getPosition()), ((TextView) detail.findViewById(R.id.name1)).getText().toString());
        assertEquals(String.valueOf(java.time.LocalDate.now().getYear()), ((TextView) detail.findViewById(R.id.year)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.lunarDate)).getText().toString().startsWith("农历"));
    }

    @Test
    public void theShareMakesThePictureAndHandsItToTheShareSheet() throws Exception {
        File qr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(qr)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TarotRoutes.setSharePicture("tarot_sign", Uri.fromFile(qr).toString());
        ComponentName target = new ComponentName("com.example.chat", "com.example.chat.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND);
        images.addDataType("image/*");
        images.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, images);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        TarotDetailActivity detail = openDetail("13916000302");
        detail.findViewById(R.id.share).performClick();
        AppHarness.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0).isEmpty());
    }

    @Test
    public void aServerErrorOnTheShareContentSharesNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TarotDetailActivity detail = openDetail("13916000303");
        DevServer.fail("services/share/config", true);
        try {
            detail.findViewById(R.id.share).performClick();
            // the share content's error reaches the screen as its (here empty) message
            AppHarness.await(() -> ShadowToast.showedToast(""));
            assertNull(shadowOf(detail).getNextStartedActivity());
        } finally {
            DevServer.fail("services/share/config", false);
        }
    }

    /** The older sign screen as the older coupon screen opens it. */
    private static TarotSignActivity openSign(boolean signed) {
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), TarotSignActivity.class)
                .putExtra("r", "tarotSign...taskCoupons").putExtra("isSign", signed).putExtra("signDay", 0);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0).isEmpty());
        return Robolectric.buildActivity(TarotSignActivity.class, sent).setup().get();
    }

    @Test
    public void theSignScreenSignsTodayAndShowsTheStreak() throws Exception {
        AppHarness.signIn("13916000304");
        TarotSignActivity sign = openSign(false);
        TextView days = sign.findViewById(R.id.tvSignDay);
        AppHarness.await(() -> days.getText().length() > 0);
        assertEquals(TextFormatter.format("您已连续抽取0天，连续7天得免费提问券一张"), days.getText().toString());
        assertEquals(View.VISIBLE, sign.findViewById(R.id.tvGetTarot).getVisibility());
        sign.findViewById(R.id.ivShare).performClick();
        assertTrue(ShadowToast.showedToast(TextFormatter.format("请先抽取今日塔罗")));

        sign.findViewById(R.id.tvGetTarot).performClick();
        Intent game = shadowOf(sign).getNextStartedActivity();
        assertEquals(TarotGameActivity.class.getName(), game.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(game, 0).isEmpty());
        // the game draws today's card (which signs the day) and hands back the sign state
        boolean[] drawn = {false};
        com.evlarix.Interlocution.api.ApiClient.drawTarot(null, null, null, new com.evlarix.Interlocution.api.ApiCallback<Object>() {
            public void onPreExecute() { }
            public void onComplete(int code, Object result) { drawn[0] = true; }
            public void onException(com.evlarix.Interlocution.net.ApiException e) { }
        });
        AppHarness.await(() -> drawn[0]);
        shadowOf(sign).receiveResult(game, Activity.RESULT_OK, new Intent().putExtra("isSign", true));

        AppHarness.await(() -> days.getText().toString().equals(TextFormatter.format("您已连续抽取1天，连续7天得免费提问券一张")));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.tvGood).getVisibility());
        assertEquals(View.GONE, sign.findViewById(R.id.tvGetTarot).getVisibility());
        assertEquals(7, ((RecyclerView) sign.findViewById(R.id.listSign)).getAdapter().getItemCount());
        sign.findViewById(R.id.ivTarotCard).performClick();
        Intent detail = shadowOf(sign).getNextStartedActivity();
        assertEquals(TarotDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getSerializableExtra("detail") instanceof TarotCard);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(detail, 0).isEmpty());
    }

    @Test
    public void aServerErrorOnTheStreakLeavesTheScreenUnfilled() throws Exception {
        AppHarness.signIn("13916000305");
        DevServer.fail("brapi/tarot/list", true);
        try {
            TarotSignActivity sign = openSign(false);
            AppHarness.await(() -> ShadowToast.showedToast("server error on brapi/tarot/list"));
            assertEquals("", ((TextView) sign.findViewById(R.id.tvSignDay)).getText().toString());
        } finally {
            DevServer.fail("brapi/tarot/list", false);
        }
    }
}
