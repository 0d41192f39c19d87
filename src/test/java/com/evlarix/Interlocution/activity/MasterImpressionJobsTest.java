package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.devserver.VoiceRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the impression written after a rated call (ImpressionActivity, as EvaluateActivity opens it) is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class MasterImpressionJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call on this channel that has ended (the app reports its end). */
    private static void endCall(String token, String channel) throws Exception {
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(ApiClient.getBaseUrl() + "ask/chat/" + channel + "/disconnect")
                .header("OI-AUTH", token).post(okhttp3.RequestBody.create("{\"reason\":3}", okhttp3.MediaType.get("application/json"))).build()).execute();
    }

    private static ImpressionActivity open(String channel, String data) {
        Intent intent = AppHarness.launchIntent("activity.ImpressionActivity")
                .putExtra("channel", channel).putExtra("uid", "9001").putExtra("rating", 5).putExtra("data", data);
        return Robolectric.buildActivity(ImpressionActivity.class, intent).setup().get();
    }

    private static final String LONG = "The reading was calm and clear, and the advice on the new job matched what happened next week, thank you.";

    @Test
    public void anImpressionIsSentAndKeptOnTheServer() throws Exception {
        String[] account = AppHarness.signIn("13955500031");
        endCall(account[1], "imp-ch-1");
        ImpressionActivity a = open("imp-ch-1", "");
        a.findViewById(R.id.rl_input).performClick();
        ((EditText) a.findViewById(R.id.et_content)).setText(LONG);
        a.findViewById(R.id.tv_submit).performClick();
        await(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LONG, VoiceRoutes.rating("imp-ch-1").get("content").getAsString());
    }

    @Test
    public void aShortImpressionIsNotSentAndAServerRefusalIsShown() throws Exception {
        String[] account = AppHarness.signIn("13955500032");
        ImpressionActivity a = open("imp-ch-2", "");
        ((EditText) a.findViewById(R.id.et_content)).setText("Too short");
        a.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.info_toast_impression), ShadowToast.getTextOfLatestToast());
        // the call has not ended: the server refuses, the screen stays
        ((EditText) a.findViewById(R.id.et_content)).setText(LONG);
        a.findViewById(R.id.tv_submit).performClick();
        await(() -> !a.getString(R.string.info_toast_impression).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(VoiceRoutes.rating("imp-ch-2"));
    }

    @Test
    public void modifyOpensTheEditorWithTheGivenImpressionAndRecoveryRestoresIt() {
        AppHarness.signIn("13955500033");
        ImpressionActivity a = open("imp-ch-3", "Kind and precise");
        a.findViewById(R.id.tv_modify).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_content).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_edit).getVisibility());
        EditText edit = a.findViewById(R.id.et_content);
        assertEquals("Kind and precise", edit.getText().toString());
        assertEquals("16/300", ((TextView) a.findViewById(R.id.tv_num)).getText().toString());
        edit.setText("Something else");
        a.findViewById(R.id.tv_recovery).performClick();
        assertEquals("Kind and precise", edit.getText().toString());
        assertTrue(a.findViewById(R.id.tv_recovery).getVisibility() == View.VISIBLE);
    }
}
