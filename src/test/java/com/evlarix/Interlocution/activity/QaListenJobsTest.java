package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.media.MediaPlayer;
import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.devserver.QaRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Paying to listen to a diviner's voice: its answer on the rating screen (AnswerEvaluateActivity, as the question detail
 * opens it) and its comment under a forum post (PostCommentActivity, as the post's detail opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class QaListenJobsTest {

    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<org.robolectric.android.controller.ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Closes the screens, so their players and requests don't reach later tests. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Whether the clip at url plays (in a player of its own: other screens' players may be made meanwhile). */
    private boolean plays(String url) {
        for (MediaPlayer p : players) if (DataSource.toDataSource(url).equals(shadowOf(p).getDataSource()) && p.isPlaying()) return true;
        return false;
    }

    /** The asker's question, answered by a diviner with a 30 s voice clip others pay 3 diamonds (300) to hear; the rating screen of it. */
    private AnswerEvaluateActivity rateVoiceAnswer(String[] me, String url) throws Exception {
        int postId = QaRoutes.ask(Integer.parseInt(me[0]), "Will the trip go well?", 600);
        int commentId = QaRoutes.answer(postId, 9001, "Listen to my reading.");
        QaRoutes.voice(commentId, url, 30, 300);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("interlocution://questiondetail?intent="
                + java.net.URLEncoder.encode("{\"post_id\":\"" + postId + "\"}", "UTF-8"))).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        QuestionDetailActivity detail = open(QuestionDetailActivity.class, QaJobsTest.resolved(open));
        QaJobsTest.await(() -> QaJobsTest.find(QaJobsTest.root(detail), "评价") != null);
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            // the activities started for a result are listed app-wide: only the rating screen the tap opens counts
        }
        QaJobsTest.find(QaJobsTest.root(detail), "评价").performClick();
        AnswerEvaluateActivity rate = open(AnswerEvaluateActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        // the charged clip shows its length, no URL yet
        assertEquals("30s", rate.binding.playStateText.getText().toString());
        return rate;
    }

    @Test
    public void aTapOnTheChargedVoicePaysFromTheWalletAndPlaysIt() throws Exception {
        String[] me = AppHarness.signIn("13970000291");
        PayRoutes.credit(me[0], "充值", 5);
        String url = "https://audio.example/answer-291.mp3";
        AnswerEvaluateActivity rate = rateVoiceAnswer(me, url);

        rate.binding.audioLayout.performClick();
        QaJobsTest.await(() -> plays(url));
        assertEquals(2, PayRoutes.balance(me[0]));
        // a second tap pauses it, captioned in the user's (here simplified) script
        rate.binding.audioLayout.performClick();
        assertEquals("已暂停", rate.binding.playStateText.getText().toString());
    }

    @Test
    public void aShortBalanceIsRefusedAndNothingPlays() throws Exception {
        String[] me = AppHarness.signIn("13970000292");
        PayRoutes.credit(me[0], "充值", 2);
        String url = "https://audio.example/answer-292.mp3";
        AnswerEvaluateActivity rate = rateVoiceAnswer(me, url);

        rate.binding.audioLayout.performClick();
        QaJobsTest.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("HTTP 400"));
        assertFalse(plays(url));
        assertEquals("30s", rate.binding.playStateText.getText().toString());
        assertEquals(2, PayRoutes.balance(me[0]));
    }

    @Test
    public void aChargedVoiceCommentIsPaidInTheWalletThenPlays() throws Exception {
        String[] me = AppHarness.signIn("13970000293");
        PayRoutes.credit(me[0], "充值", 10);
        PayRoutes.setPayPassword(me[0], "246810");
        int postId = QaRoutes.post(Integer.parseInt(me[0]), "Which deck for a beginner?", null);
        int commentId = QaRoutes.comment(postId, 9001, "voice");
        String url = "https://audio.example/comment-293.mp3";
        QaRoutes.voice(commentId, url, 30, 300);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Activity post = open(PostsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PostsDetailActivity.class)
                .putExtra("postId", String.valueOf(postId)));
        ListView comments = post.findViewById(R.id.list_comment);
        QaJobsTest.await(() -> comments.getAdapter().getCount() == 1);
        while (shadowOf(post).getNextStartedActivity() != null) {
            // likewise the activities started: only the comment screen the tap opens counts
        }
        comments.performItemClick(null, 0, 0);
        Activity comment = open(PostCommentActivity.class, shadowOf(post).getNextStartedActivity());
        TextView duration = comment.findViewById(R.id.tv_duration);
        // the charged clip of another user: its length and "付费偷听", no URL yet
        QaJobsTest.await(() -> "30s  付费偷听".equals(duration.getText().toString()));

        // unpaid: the server asks for its listen order, which the wallet sheet pays
        while (shadowOf(comment).getNextStartedActivityForResult() != null) {
            // the activities started for a result are listed app-wide: the post's detail opened this screen for one
        }
        comment.findViewById(R.id.audio_layout).performClick();
        QaJobsTest.await(() -> shadowOf(comment).peekNextStartedActivityForResult() != null);
        Intent sent = shadowOf(comment).getNextStartedActivityForResult().intent;
        assertEquals(WalletPayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(3.0, sent.getDoubleExtra("payValue", 0), 0.001);
        WalletPayActivity pay = open(WalletPayActivity.class, sent);
        QaJobsTest.await(() -> pay.tvBalance.getText().toString().startsWith("钱包余额："));
        pay.inputPwd.setText("246810");
        QaJobsTest.await(() -> ShadowToast.showedToast("支付成功"));
        pay.tvCancel.performClick();
        shadowOf(comment).receiveResult(sent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());

        // paid: the clip's URL comes and plays
        QaJobsTest.await(() -> plays(url));
        assertEquals(7, PayRoutes.balance(me[0]));
    }
}
