package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.evlarix.Interlocution.api.TarotDisabuse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The older reading (top-level TarotDisabuseActivity): the deal, three picks take the server's cards, then the ask screen. */
@RunWith(RobolectricTestRunner.class)
public class TarotOlderReadingDealTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets screen time pass (the deal's animations) until done holds. */
    private static void play(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A view animation runs as its view is drawn, which Robolectric's window does not do: run it to its end as a device's frames would. */
    private static void drawUntilEnd(View card) {
        Animation flip = card.getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        flip.getTransformation(now, new Transformation());
        flip.getTransformation(now + flip.getDuration() + 1, new Transformation());
    }

    @Test
    public void threePicksShowTheServersCardsAndOpenTheAskScreen() throws Exception {
        AppHarness.signIn("13900000396");
        TarotDisabuseActivity a = Robolectric.buildActivity(TarotDisabuseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TarotDisabuseActivity.class)).setup().get();
        java.lang.reflect.Field result = TarotDisabuseActivity.class.getDeclaredField("tarotResult");
        result.setAccessible(true);
        View action = a.findViewById(R.id.actionLayout);
        play(() -> action.getVisibility() == View.VISIBLE);
        AppHarness.await(() -> { try { return result.get(a) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        TarotDisabuse reading = (TarotDisabuse) result.get(a);
        assertEquals(3, reading.getCards().size());
        action.performClick();
        ViewGroup cards = a.findViewById(R.id.cardLayout);
        play(() -> cards.getChildCount() == 78);
        int[] names = {R.id.tv_cardName1, R.id.tv_cardName2, R.id.tv_cardName3};
        for (int pick = 0; pick < 3; pick++) {
            View card = cards.getChildAt(10 + pick * 20);
            TextView name = a.findViewById(names[pick]);
            play(() -> {
                card.performClick();
                return card.getAnimation() != null;
            });
            drawUntilEnd(card);
            play(() -> name.getVisibility() == View.VISIBLE);
            com.evlarix.Interlocution.api.TarotCard drawn = (com.evlarix.Interlocution.api.TarotCard) reading.getCards().get(pick);
            assertEquals(drawn.getName() + drawn.getOrientation(), name.getText().toString());
        }
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(ask, 0).isEmpty());
        assertTrue(a.isFinishing());
    }
}
