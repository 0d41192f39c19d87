package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.TarotDisabuse;
import com.evlarix.Interlocution.devserver.DevServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The ask screen's example questions (ActivityCallbackHandler kind 2, MultiActionHandler kind 2). */
@RunWith(RobolectricTestRunner.class)
public class TarotAskExamplesJobsTest {

    private static final String READING = "{\"cards\":[{\"name\":\"The Fool\"},{\"name\":\"The Moon\"},{\"name\":\"The Sun\"}]}";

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

    /** The ask screen as the draw screen opens it (the list is asked for at most once a second). */
    private static TarotAskActivity open() {
        app.feature.RequestThrottle.INSTANCE.release("ProblemList");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TarotAskActivity.class)
                .putExtra("trace", "tarot_disabuse").putExtra("tarotDisabuse", new Gson().fromJson(READING, TarotDisabuse.class));
        return Robolectric.buildActivity(TarotAskActivity.class, intent).setup().visible().get();
    }

    @Test
    public void theServersExamplesAreListedAndATapPutsOneInTheQuestionField() throws Exception {
        AppHarness.startServer();
        TarotAskActivity a = open();
        await(() -> a.layoutProblems.getVisibility() == View.VISIBLE);
        RecyclerView list = a.rvProblems;
        // four examples, more than three: the list scrolls on without end
        assertEquals(Integer.MAX_VALUE, list.getAdapter().getItemCount());
        await(() -> list.getChildCount() > 0);
        String example = ((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString();
        assertTrue(example.endsWith("?"));
        list.getChildAt(0).performClick();
        assertEquals(example, a.editContent.getText().toString());
        assertEquals(example.length(), a.editContent.getSelectionEnd());
    }

    @Test
    public void aServerErrorLeavesTheExamplesHidden() throws Exception {
        AppHarness.startServer();
        DevServer.fail("ask/random_question", true);
        try {
            TarotAskActivity a = open();
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(View.GONE, a.layoutProblems.getVisibility());
        } finally {
            DevServer.fail("ask/random_question", false);
        }
    }
}
