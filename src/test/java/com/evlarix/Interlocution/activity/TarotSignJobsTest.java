package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The daily card and the sign streak: the week's cards and today's card come from the server. */
@RunWith(RobolectricTestRunner.class)
public class TarotSignJobsTest {

    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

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

    /** Signs in as a new user; the week and the sign status go through app.api.ApiClient, whose headers are filled again after a login. */
    private static void signIn(String phone) {
        AppHarness.signIn(phone);
        app.api.ApiClient.reset();
    }

    /** Each opening asks for the sign status, then the tarot list: the app lets one of each through a second, so an earlier one's windows are closed first. */
    private static TarotSignActivity openSign() {
        app.feature.RequestThrottle.INSTANCE.release("TarotSign");
        app.feature.RequestThrottle.INSTANCE.release("TarotList");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TarotSignActivity.class);
        return Robolectric.buildActivity(TarotSignActivity.class, intent).setup().get();
    }

    @Test
    public void todaysCardSignsTheUserInAndJoinsTheWeeksStreak() throws Exception {
        signIn("13900000181");
        // not signed in today yet: the strip is empty and no weekday is named
        TarotSignActivity before = openSign();
        await(() -> before.binding.listSign.getAdapter() != null);
        assertEquals("", before.binding.tvSignDay.getText().toString());

        // a slot of the strip opens the daily card, which the server draws for today
        RecyclerView strip = before.binding.listSign;
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 400);
        strip.getChildAt(0).findViewById(R.id.ivCard).performClick();
        Intent sent = shadowOf(before).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0).isEmpty());
        TarotDetailActivity detail = Robolectric.buildActivity(TarotDetailActivity.class, sent).setup().get();
        TextView name = detail.findViewById(R.id.name_tv);
        await(() -> name.getText().length() > 0);

        // signed in: the strip names today's weekday and holds today's card
        TarotSignActivity after = openSign();
        int weekday = java.time.LocalDate.now().getDayOfWeek().getValue() - 1;
        await(() -> WEEKDAYS[weekday].equals(after.binding.tvSignDay.getText().toString()));
        boolean[] signed = new boolean[1];
        app.feature.RequestThrottle.INSTANCE.release("TarotSign");
        app.feature.TarotRepository.INSTANCE.loadTarotSign(ok -> { signed[0] = ok; return kotlin.Unit.INSTANCE; });
        await(() -> signed[0]);
    }

    @Test
    public void aServerErrorOnTheDailyCardLeavesItBlankAndTheUserUnsigned() throws Exception {
        signIn("13900000182");
        DevServer.fail("brapi/tarot/detail", true);
        try {
            TarotDetailActivity detail = Robolectric.buildActivity(TarotDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TarotDetailActivity.class).putExtra("sign", 0)).setup().get();
            // the loading dialog closes when the request fails
            await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("", ((TextView) detail.findViewById(R.id.name_tv)).getText().toString());
        } finally {
            DevServer.fail("brapi/tarot/detail", false);
        }
        TarotSignActivity sign = openSign();
        await(() -> sign.binding.listSign.getAdapter() != null);
        assertEquals("", sign.binding.tvSignDay.getText().toString());
    }
}
