package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.utils.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Profile editing and feedback, from the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobsTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static FeedbackActivity feedback() {
        return Robolectric.buildActivity(FeedbackActivity.class,
                AppHarness.launchIntent("activity.FeedbackActivity")).setup().get();
    }

    private static void send(FeedbackActivity a, String text) {
        ((EditText) a.findViewById(R.id.input)).setText(text);
        a.findViewById(R.id.send).performClick();
    }

    @Test
    public void feedbackIsSentAndTheThreadComesBackFromTheServer() throws Exception {
        AppHarness.startServer();
        FeedbackActivity a = feedback();
        send(a, "The reading page is slow");
        await(() -> "发送成功，感谢您的意见".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) a.findViewById(R.id.input)).getText().toString());
        assertEquals(1, a.adapter.getItemCount());

        // opened again, the screen shows the thread the server keeps
        FeedbackActivity again = feedback();
        await(() -> again.adapter.getItemCount() == 1);
        RecyclerView list = again.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        android.widget.TextView content = null;
        for (int i = 0; i < list.getChildCount() && content == null; i++) content = list.getChildAt(i).findViewById(R.id.content);
        assertEquals("The reading page is slow", content.getText().toString());
    }

    @Test
    public void emptyFeedbackIsRefusedWithoutARequest() throws Exception {
        AppHarness.startServer();
        FeedbackActivity a = feedback();
        send(a, "");
        assertEquals("写点内容吧", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.adapter.getItemCount());
    }

    @Test
    public void feedbackServerErrorIsShown() throws Exception {
        AppHarness.startServer();
        String path = "feedback/" + AppInfo.getUdid(org.robolectric.RuntimeEnvironment.getApplication());
        DevServer.fail(path, true);
        try {
            FeedbackActivity a = feedback();
            send(a, "hello");
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("server error"));
            assertEquals(0, a.adapter.getItemCount());
        } finally {
            DevServer.fail(path, false);
        }
    }
}
