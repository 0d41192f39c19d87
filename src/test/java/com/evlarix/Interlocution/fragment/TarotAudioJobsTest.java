package com.evlarix.Interlocution.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.TarotAudioReplyListActivity;
import com.evlarix.Interlocution.devserver.TarotRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The tarot audio answers: each tab lists its questions from the server, and a tap plays an answer. */
@RunWith(RobolectricTestRunner.class)
public class TarotAudioJobsTest {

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

    @Test
    public void myAnswersListTheRecordedRepliesAndATapPlaysOne() throws Exception {
        String[] me = AppHarness.signIn("13900000171");
        int uid = Integer.parseInt(me[0]);
        int asked = TarotRoutes.askTarot("Will the move go well?", uid);
        TarotRoutes.askTarot("Is he the one?", 0);
        String audio = "https://audio.example/reply-" + asked + ".mp3";
        TarotRoutes.answerTarot(asked, uid, audio, 42);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(42_000, 0));

        TarotAudioReplyListActivity a = Robolectric.buildActivity(TarotAudioReplyListActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        CommonListFragment mine = (CommonListFragment) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().instantiateItem(a.findViewById(R.id.viewPager), 2);
        assertEquals("我的解答", mine.getTitle());
        ListView list = (ListView) mine.getView();
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Will the move go well?  ▶ 42\"", list.getAdapter().getItem(0));

        list.performItemClick(list, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MediaPlayer player = mine.player;
        assertEquals(DataSource.toDataSource(audio), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }
}
