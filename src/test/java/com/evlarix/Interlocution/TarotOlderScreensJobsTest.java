package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.api.TarotDisabuse;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.ForumEntity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The older top-level tarot screens: the two ask screens with their editor, and the spread's detail page. */
@RunWith(RobolectricTestRunner.class)
public class TarotOlderScreensJobsTest {

    private static final String READING = "{\"cards\":[{\"name\":\"The Fool\",\"image\":\"tarot/cards/0.png\"},"
            + "{\"name\":\"The Moon\",\"image\":\"tarot/cards/18.png\"},{\"name\":\"The Sun\",\"image\":\"tarot/cards/19.png\"}],"
            + "\"images\":[{\"url\":\"https://img.example/reading.png\"}]}";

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

    /** An ask screen as the older reading screen opens it (TarotDisabuseActivity: style 0, the reading as "tarotDisabuse"). */
    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("trace", "tarot_disabuse")
                .putExtra("style", 0).putExtra("tarotDisabuse", new Gson().fromJson(READING, TarotDisabuse.class));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent awaitStarted(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next[0], 0).isEmpty());
        return next[0];
    }

    /** Lets screen time pass (the deal's animations) until done holds. */
    private static void play(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aServerErrorOnTheReadingDealsNoCards() throws Exception {
        AppHarness.signIn("13900000395");
        DevServer.fail("brapi/tarot/result", true);
        try {
            TarotDisabuseActivity a = Robolectric.buildActivity(TarotDisabuseActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TarotDisabuseActivity.class)).setup().get();
            View action = a.findViewById(R.id.actionLayout);
            play(() -> action.getVisibility() == View.VISIBLE);
            action.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(0, ((ViewGroup) a.findViewById(R.id.cardLayout)).getChildCount());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            DevServer.fail("brapi/tarot/result", false);
        }
    }

    @Test
    public void theOlderAskScreenSendsTheQuestionToPaymentInTheTarotCircle() throws Exception {
        AppHarness.signIn("13900000391");
        TarotAskActivity a = open(TarotAskActivity.class);
        assertEquals("The Moon", a.textViewSecond.getText().toString());
        a.editContent.setText("Will my new job work out?");
        a.actionLayout.performClick();
        Intent pay = awaitStarted(a);
        assertEquals(InterlocutionPayDialogActivity.class.getName(), pay.getComponent().getClassName());
        ForumEntity question = (ForumEntity) pay.getSerializableExtra("ForumEntity");
        assertEquals("Will my new job work out?", question.getContent());
        assertFalse(question.getCircleId().isEmpty());
    }

    @Test
    public void theOlderAskScreenRefusesAShortQuestionAndAServerErrorSendsNothing() throws Exception {
        AppHarness.signIn("13900000392");
        TarotAskActivity a = open(TarotAskActivity.class);
        a.editContent.setText(" why ");
        a.actionLayout.performClick();
        assertEquals("提问不得少于5个字", ShadowToast.getTextOfLatestToast());
        DevServer.fail("forum/shareCircleId", true);
        try {
            a.editContent.setText("Will my new job work out?");
            a.actionLayout.performClick();
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            DevServer.fail("forum/shareCircleId", false);
        }
    }

    @Test
    public void theNewAskScreenTakesTheQuestionFromItsEditorAndSendsItToPayment() throws Exception {
        AppHarness.signIn("13900000393");
        NewTarotAskActivity a = open(NewTarotAskActivity.class);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());
        a.editContent.performClick();
        Intent editorIntent = awaitStarted(a);
        assertEquals(TarotAskResultActivity.class.getName(), editorIntent.getComponent().getClassName());
        TarotAskResultActivity editor = Robolectric.buildActivity(TarotAskResultActivity.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.edt_content)).setText("abc");
        editor.findViewById(R.id.tvConsult).performClick();
        assertEquals("提问不得少于5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.edt_content)).setText("  Should I move to the coast? ");
        editor.findViewById(R.id.tvConsult).performClick();
        assertTrue(editor.isFinishing());
        Intent back = shadowOf(editor).getResultIntent();
        assertEquals("Should I move to the coast?", back.getStringExtra("result"));

        shadowOf(a).receiveResult(editorIntent, Activity.RESULT_OK, back);
        Intent pay = awaitStarted(a);
        assertEquals(InterlocutionPayDialogActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("Should I move to the coast?", ((ForumEntity) pay.getSerializableExtra("ForumEntity")).getContent());
    }

    @Test
    public void theOlderSpreadPageShowsTheSpreadAndOpensItsGame() throws Exception {
        AppHarness.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DivineDetailActivity.class).putExtra("id", 101).putExtra("r", "home");
        DivineDetailActivity page = Robolectric.buildActivity(DivineDetailActivity.class, intent).setup().get();
        await(() -> ((TextView) page.findViewById(R.id.tvTitle)).getText().length() > 0);
        page.findViewById(R.id.btn_cece).performClick();
        Intent game = awaitStarted(page);
        assertEquals(TarotDivineGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(101, game.getIntExtra("cid", 0));
        assertEquals(((TextView) page.findViewById(R.id.tvTitle)).getText().toString(), game.getStringExtra("title"));
    }

    @Test
    public void aServerErrorLeavesTheSpreadPageWithoutItsGame() throws Exception {
        AppHarness.startServer();
        DevServer.fail("divination/category/101", true);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DivineDetailActivity.class).putExtra("id", 101);
            DivineDetailActivity page = Robolectric.buildActivity(DivineDetailActivity.class, intent).setup().get();
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            page.findViewById(R.id.btn_cece).performClick();
            assertNull(shadowOf(page).getNextStartedActivity());
        } finally {
            DevServer.fail("divination/category/101", false);
        }
    }
}
