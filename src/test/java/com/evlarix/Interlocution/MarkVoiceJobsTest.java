package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evlarix.Interlocution.devserver.VoiceRoutes;
import com.evlarix.Interlocution.entity.UnconnectedBody;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter;
import com.evlarix.Interlocution.view.ColoredRatingBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** After a call: the rating screen sends the stars and the comment for the call's channel. */
@RunWith(RobolectricTestRunner.class)
public class MarkVoiceJobsTest {

    private ActivityController<MarkVoiceActivity> screen;

    @After
    public void settle() {
        if (screen != null) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rating screen with the extras the call screen gives its rating screen (VoiceActivity.openEvaluate). */
    private MarkVoiceActivity open(String channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkVoiceActivity.class)
                .putExtra("avatar", "").putExtra("duration", 360).putExtra("channel", channel)
                .putExtra("uid", "9001").putExtra("isFollow", true).putExtra("r", "voice");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        screen = Robolectric.buildActivity(MarkVoiceActivity.class, intent).setup();
        return screen.get();
    }

    /** The user touches the stars: the bar hands the rating to its listener, as on a touch. */
    private static void rate(MarkVoiceActivity a, int id, float stars) {
        ColoredRatingBar bar = a.findViewById(id);
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    /** A call with diviner 9001 that has ended (its end reported as the call screen reports it). */
    private static String endedCall(String phone) {
        String[] account = AppHarness.signIn(phone);
        String channel = VoiceRoutes.ring("9001", Integer.parseInt(account[0]));
        new ServiceCreator().getService().postChatDisconnectBody(channel, new UnconnectedBody(3, "callOutHangup")).blockingFirst();
        return channel;
    }

    @Test
    public void theRatingAndCommentAreSentForTheCall() throws Exception {
        String channel = endedCall("13900196001");
        MarkVoiceActivity a = open(channel);
        rate(a, R.id.descRating, 5f);
        ((EditText) a.findViewById(R.id.etMark)).setText("讲得很清楚");
        a.findViewById(R.id.btnCommit).performClick();
        await(() -> VoiceRoutes.rating(channel) != null);
        assertEquals(5, VoiceRoutes.rating(channel).get("star").getAsInt());
        assertEquals("讲得很清楚", VoiceRoutes.rating(channel).get("content").getAsString());
        await(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluateRecommendActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next, 0).isEmpty());
    }

    @Test
    public void noStarsOrAOneLetterCommentIsNotSentAndAServerRefusalIsShown() throws Exception {
        String channel = endedCall("13900196002");
        MarkVoiceActivity a = open(channel);
        rate(a, R.id.descRating, 3f);
        rate(a, R.id.descRating2, 0f);
        a.findViewById(R.id.btnCommit).performClick();
        assertEquals(TextFormatter.translate("最少一星哦"), ShadowToast.getTextOfLatestToast());

        rate(a, R.id.descRating2, 2f);
        ((EditText) a.findViewById(R.id.etMark)).setText("差");
        a.findViewById(R.id.btnCommit).performClick();
        assertEquals(TextFormatter.translate("最少两个字哦"), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(VoiceRoutes.rating(channel));
        settle();

        // a call that has not ended yet cannot be rated: the server says so
        String[] account = AppHarness.signIn("13900196003");
        String ongoing = VoiceRoutes.ring("9001", Integer.parseInt(account[0]));
        MarkVoiceActivity b = open(ongoing);
        rate(b, R.id.descRating, 4f);
        b.findViewById(R.id.btnCommit).performClick();
        await(() -> "通话未结束".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
    }

    @Test
    public void aFollowMadeHereStaysWhenTheStarsChangeSoTheNextTapUnfollows() throws Exception {
        String channel = endedCall("13900196009");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkVoiceActivity.class)
                .putExtra("avatar", "").putExtra("duration", 360).putExtra("channel", channel)
                .putExtra("uid", "9001").putExtra("isFollow", false).putExtra("r", "voice");
        screen = Robolectric.buildActivity(MarkVoiceActivity.class, intent).setup();
        MarkVoiceActivity a = screen.get();
        rate(a, R.id.descRating, 4f);
        ShadowToast.reset();
        a.findViewById(R.id.llFollow).performClick();
        await(() -> TextFormatter.translate("追踪成功").equals(ShadowToast.getTextOfLatestToast()));

        rate(a, R.id.descRating2, 5f);
        a.findViewById(R.id.llFollow).performClick();
        await(() -> TextFormatter.translate("取消成功").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutAUidTheRewardButtonOpensTheGiftSheet() throws Exception {
        String channel = endedCall("13900196010");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkVoiceActivity.class)
                .putExtra("avatar", "").putExtra("duration", 360).putExtra("channel", channel).putExtra("r", "voice");
        screen = Robolectric.buildActivity(MarkVoiceActivity.class, intent).setup();
        MarkVoiceActivity a = screen.get();
        rate(a, R.id.descRating, 4f);
        a.findViewById(R.id.btnReward).performClick();
        Intent gift = shadowOf(a).getNextStartedActivity();
        assertEquals(com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(0, ((com.evlarix.Interlocution.entity.LivePreEntity) gift.getSerializableExtra("liveEntity")).getUid());
    }
}
