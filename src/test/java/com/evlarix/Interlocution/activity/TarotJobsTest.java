package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.TarotDisabuse;
import com.evlarix.Interlocution.devserver.DevServer;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The tarot draw and ask flow: the user shuffles, draws three cards and gets the reading from the
 * server, then asks a question about it and goes on to pay for it.
 */
@RunWith(RobolectricTestRunner.class)
public class TarotJobsTest {

    private static final String READING = "{\"cards\":["
            + "{\"name\":\"The Fool\",\"content\":\"A new start\"},"
            + "{\"name\":\"The Moon\",\"content\":\"Doubt\"},"
            + "{\"name\":\"The Sun\",\"content\":\"Joy\"}],"
            + "\"images\":[{\"url\":\"https://img.example/reading.png\"}]}";

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The ask screen as the draw screen opens it once the third card is shown. */
    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("trace", "tarot_disabuse").putExtra("style", 0).putExtra("r", "home...tarot_disabuse")
                .putExtra("tarotDisabuse", new Gson().fromJson(READING, TarotDisabuse.class));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The question as the pay-password link carries it (its "json" under the "intent" parameter). */
    private static JSONObject postedQuestion(Intent link) throws Exception {
        return new JSONObject(new JSONObject(link.getData().getQueryParameter("intent")).getString("json"));
    }

    private static Intent awaitLink(Activity a) throws InterruptedException {
        ShadowActivity shadow = shadowOf(a);
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void questionOnAReadingGoesToPaymentInTheTarotCircleAndOpensTheAnswerPage() throws Exception {
        AppHarness.signIn("13700000091");
        TarotAskActivity a = open(TarotAskActivity.class);
        assertEquals("The Moon", ((TextView) a.findViewById(R.id.textViewSecond)).getText().toString());
        ((EditText) a.findViewById(R.id.editContent)).setText("Will my new job work out?");
        a.findViewById(R.id.actionLayout).performClick();

        Intent link = awaitLink(a);
        assertEquals("paypassworddialog", link.getData().getHost());
        JSONObject question = postedQuestion(link);
        assertEquals("Will my new job work out?", question.getString("content"));
        assertEquals("tarot", question.getString("post_alias"));
        assertEquals(1, question.getInt("isAnonymous"));
        assertTrue(question.getJSONArray("images").length() == 1);
        assertTrue(!question.getString("circleId").isEmpty());

        // paid: the answer page opens and the caller learns the question was posted
        HashMap<String, Object> paid = new HashMap<>();
        paid.put("status", "success");
        paid.put("post_id", "77");
        paid.put("bg_url", "https://img.example/bg.png");
        shadowOf(a).receiveResult(link, Activity.RESULT_OK, new Intent().putExtra("ActivityResult", paid));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("questiondetail", detail.getData().getHost());
        assertEquals("77", new JSONObject(detail.getData().getQueryParameter("intent")).getString("post_id"));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aQuestionUnderFiveCharactersIsRefusedAndASignedOutUserIsSentToTheGuide() throws Exception {
        AppHarness.startServer();
        TarotAskActivity out = open(TarotAskActivity.class);
        ((EditText) out.findViewById(R.id.editContent)).setText("Will my new job work out?");
        out.findViewById(R.id.actionLayout).performClick();
        assertEquals(GuideForNew.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        AppHarness.signIn("13700000091");
        TarotAskActivity a = open(TarotAskActivity.class);
        ((EditText) a.findViewById(R.id.editContent)).setText(" why ");
        a.findViewById(R.id.actionLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提问不得少于5个字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aServerErrorLeavesTheQuestionUnposted() throws Exception {
        AppHarness.signIn("13700000091");
        DevServer.fail("forum/shareCircleId", true);
        try {
            TarotAskActivity a = open(TarotAskActivity.class);
            ((EditText) a.findViewById(R.id.editContent)).setText("Will my new job work out?");
            a.findViewById(R.id.actionLayout).performClick();
            await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            DevServer.fail("forum/shareCircleId", false);
        }
    }

    @Test
    public void theNewAskScreenListsTheReadingAndPostsTheQuestionTypedInItsEditor() throws Exception {
        AppHarness.signIn("13700000091");
        NewTarotAskActivity a = open(NewTarotAskActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        // a tap on the question field opens the editor with what is typed so far
        a.findViewById(R.id.edit_content).performClick();
        Intent editorIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(TarotAskResultActivity.class.getName(), editorIntent.getComponent().getClassName());
        TarotAskResultActivity editor = Robolectric.buildActivity(TarotAskResultActivity.class, editorIntent).setup().get();
        editor.findViewById(R.id.confirmView).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // text coming back from the editor is posted at once
        shadowOf(a).receiveResult(editorIntent, Activity.RESULT_OK, new Intent().putExtra("result", "Should I move to the coast?"));
        Intent link = awaitLink(a);
        assertEquals("paypassworddialog", link.getData().getHost());
        assertEquals("Should I move to the coast?", postedQuestion(link).getString("content"));
    }

    @Test
    public void theQuestionEditorHandsBackWhatIsTypedOnConfirmAndNothingOnBack() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TarotAskResultActivity.class).putExtra("result", "Will my");
        TarotAskResultActivity editor = Robolectric.buildActivity(TarotAskResultActivity.class, open).setup().get();
        editor.binding.layout.editText.append(" new job work out?");
        editor.findViewById(R.id.confirmView).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Will my new job work out?", shadowOf(editor).getResultIntent().getStringExtra("result"));

        TarotAskResultActivity left = Robolectric.buildActivity(TarotAskResultActivity.class, open).setup().get();
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertEquals("", shadowOf(left).getResultIntent().getStringExtra("result"));
    }

    /** Lets this much screen time pass, giving the network threads room to answer. */
    private static void advance(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The draw screen as the question tab's guide opens it; shuffled, with the fan of cards out. */
    private static TarotDisabuseActivity shuffled() throws InterruptedException {
        TarotDisabuseActivity a = Robolectric.buildActivity(TarotDisabuseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TarotDisabuseActivity.class)).setup().get();
        advance(2500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.action_layout).getVisibility());
        a.findViewById(R.id.action_layout).performClick();
        advance(3500);
        RecyclerView fan = a.findViewById(R.id.list_card);
        assertEquals(View.VISIBLE, fan.getVisibility());
        assertTrue(fan.getChildCount() > 0);
        return a;
    }

    /** Picks the card in the middle of the fan, confirms it and waits until it has landed in its slot. */
    private static void pickCard(TarotDisabuseActivity a) throws InterruptedException {
        RecyclerView fan = a.findViewById(R.id.list_card);
        fan.getChildAt(fan.getChildCount() / 2).performClick();
        advance(1200);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_confirm).getVisibility());
        a.findViewById(R.id.tv_confirm).performClick();
        advance(4000);
    }

    @Test
    public void threeCardsDrawnShowTheServersReadingAndLeadToTheAskScreen() throws Exception {
        AppHarness.startServer();
        TarotDisabuseActivity a = shuffled();
        pickCard(a);
        TextView first = a.findViewById(R.id.tv_card_name1);
        assertEquals(View.VISIBLE, first.getVisibility());
        pickCard(a);
        pickCard(a);

        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(TarotAskActivity.class.getName(), ask.getComponent().getClassName());
        TarotDisabuse reading = (TarotDisabuse) ask.getSerializableExtra("tarotDisabuse");
        assertEquals(3, reading.getCards().size());
        assertEquals(reading.getCards().get(0).getName() + "·" + reading.getCards().get(0).getKeywords(), first.getText().toString());
        assertEquals(3, reading.getImages().size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutTheServersReadingTheCardStaysFaceDown() throws Exception {
        AppHarness.startServer();
        DevServer.fail("brapi/tarot/result", true);
        try {
            TarotDisabuseActivity a = shuffled();
            pickCard(a);
            assertEquals("网络连接错误，请检测网络问题", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, a.findViewById(R.id.tv_card_name1).getVisibility());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            DevServer.fail("brapi/tarot/result", false);
        }
    }
}
