package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.TarotDetailResp;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The sign screen's card of the day and run of signed days (TarotSignResultHandler), and the daily game it opens. */
@RunWith(RobolectricTestRunner.class)
public class TarotSignStreakJobsTest {

    /** The screens' sign and list requests end within their test: a late answer would take a later test's throttle window. */
    @After
    public void settle() throws InterruptedException {
        AppHarness.finishCalls();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void signIn(String phone) {
        AppHarness.signIn(phone);
        app.api.ApiClient.reset();
    }

    /** Each opening asks for the sign status, then the tarot list: the app lets one of each through a second, so an earlier one's windows are closed first. */
    private static TarotSignActivity openSign() {
        app.feature.RequestThrottle.INSTANCE.release("TarotSign");
        app.feature.RequestThrottle.INSTANCE.release("TarotList");
        return Robolectric.buildActivity(TarotSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TarotSignActivity.class)).setup().get();
    }

    @Test
    public void unsignedTheButtonOpensTheDailyGameAndSignedTheDaysCardOpensItsDetail() throws Exception {
        signIn("13900000191");
        TarotSignActivity before = openSign();
        await(() -> before.binding.btnSign.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, before.binding.tvGood.getVisibility());
        assertTrue(before.binding.tvContinuousTip.getText().toString().contains("0"));
        before.binding.btnSign.performClick();
        Intent game = shadowOf(before).getNextStartedActivity();
        assertEquals(TarotGameActivity.class.getName(), game.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(game, 0).isEmpty());

        // the day's card drawn (the detail screen draws it from the server, which signs the day)
        TarotDetailActivity drawn = Robolectric.buildActivity(TarotDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TarotDetailActivity.class)).setup().get();
        await(() -> ((TextView) drawn.findViewById(R.id.name_tv)).getText().length() > 0);

        TarotSignActivity after = openSign();
        await(() -> after.binding.tvGood.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, after.binding.btnSign.getVisibility());
        assertTrue(after.isSigned());
        assertTrue(after.binding.tvContinuousTip.getText().toString().contains("1"));
        assertEquals(1, after.binding.rvSignRecord.getAdapter() == null ? 0 : 1);
        after.binding.ivCard.performClick();
        Intent detail = shadowOf(after).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(detail, 0).isEmpty());
        // the detail screen takes the sign screen's card and loads the day's card itself
        TarotDetailActivity shown = Robolectric.buildActivity(TarotDetailActivity.class, detail).setup().get();
        assertNotNull(shown.detailResp);
        TarotDetailResp card = (TarotDetailResp) detail.getSerializableExtra("detail");
        assertEquals(card.getName(), shown.detailResp.getName());
        await(() -> ((TextView) shown.findViewById(R.id.name_tv)).getText().length() > 0);
    }

    @Test
    public void aServerErrorOnTheRunLeavesTheDaysCardAndButtonsUnset() throws Exception {
        signIn("13900000192");
        DevServer.fail("brapi/tarot/list", true);
        try {
            TarotSignActivity sign = openSign();
            await(() -> sign.binding.listSign.getAdapter() != null);
            // the run's failure is told in a toast (ActivityCallbackHandler's last kind)
            await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
            assertEquals(View.GONE, sign.binding.btnSign.getVisibility());
            assertEquals("", sign.binding.tvContinuousTip.getText().toString());
        } finally {
            DevServer.fail("brapi/tarot/list", false);
        }
    }
}
