package com.evlarix.Interlocution;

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

import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.devserver.VoiceRoutes;
import com.evlarix.Interlocution.view.ColoredRatingBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3, the older version: a call is rated (top-level EvaluateActivity), then its impression is written (top-level ImpressionActivity). */
@RunWith(RobolectricTestRunner.class)
public class MasterOlderReviewJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void endCall(String token, String channel) throws Exception {
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(ApiClient.getBaseUrl() + "ask/chat/" + channel + "/disconnect")
                .header("OI-AUTH", token).post(okhttp3.RequestBody.create("{\"reason\":3}", okhttp3.MediaType.get("application/json"))).build()).execute();
    }

    private static EvaluateActivity rate(String channel, String uid) {
        Intent intent = AppHarness.launchIntent("EvaluateActivity").putExtra("channel", channel).putExtra("uid", uid).putExtra("avatar", "");
        return Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
    }

    private static final String LONG = "Patient and warm, the reading about the move was clear and kind.";

    @Test
    public void aRatedCallOpensTheImpressionWhichIsSent() throws Exception {
        String diviner = AppHarness.signIn("13955507701")[0];
        String[] me = AppHarness.signIn("13955507702");
        endCall(me[1], "older-rate-1");
        EvaluateActivity a = rate("older-rate-1", diviner);
        // the diviner is not followed yet: the follow button shows, and a tap follows through the server
        await(() -> a.findViewById(R.id.tvFollow).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tvFollow).performClick();
        await(() -> a.findViewById(R.id.tvFollow).getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        ColoredRatingBar bar = a.findViewById(R.id.descRating);
        bar.setRating(4f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvSubmit).getVisibility());
        a.findViewById(R.id.tvSubmit).performClick();
        await(a::isFinishing);
        assertEquals(4, VoiceRoutes.rating("older-rate-1").get("star").getAsInt());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ImpressionActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next, 0).isEmpty());

        ImpressionActivity imp = Robolectric.buildActivity(ImpressionActivity.class, next).setup().get();
        imp.findViewById(R.id.rlInput).performClick();
        assertEquals(View.VISIBLE, imp.findViewById(R.id.llEdit).getVisibility());
        ((EditText) imp.findViewById(R.id.etContent)).setText(LONG);
        imp.findViewById(R.id.tvSubmit).performClick();
        await(imp::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LONG, VoiceRoutes.rating("older-rate-1").get("content").getAsString());
    }

    @Test
    public void aRatingOfACallNotEndedIsRefusedAndAShortImpressionIsNotSent() throws Exception {
        String diviner = AppHarness.signIn("13955507703")[0];
        AppHarness.signIn("13955507704");
        EvaluateActivity a = rate("older-rate-2", diviner);
        ColoredRatingBar bar = a.findViewById(R.id.descRating);
        bar.setRating(5f);
        a.findViewById(R.id.tvSubmit).performClick();
        await(() -> "通话未结束".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(VoiceRoutes.rating("older-rate-2"));

        Intent intent = AppHarness.launchIntent("ImpressionActivity").putExtra("channel", "older-rate-2").putExtra("uid", diviner).putExtra("data", "");
        ImpressionActivity imp = Robolectric.buildActivity(ImpressionActivity.class, intent).setup().get();
        imp.findViewById(R.id.rlInput).performClick();
        ((EditText) imp.findViewById(R.id.etContent)).setText("ok");
        imp.findViewById(R.id.tvSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(imp.getString(R.string.impression_write_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(!imp.isFinishing());
    }
}
