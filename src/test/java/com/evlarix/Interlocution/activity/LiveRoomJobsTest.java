package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.LiveRoutes;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.fragment.LiveChannelFragment;
import com.evlarix.Interlocution.mvp.FansContributionList.View.FansRewardListActivity;
import com.evlarix.Interlocution.mvp.FansContributionList.model.FansContributionData;
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** In a live room: entering, the chat, a gift, leaving; the room as the live tab's link opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The room of the seed host 9001, entered from the live tab's link by this user: waits until the server has the user in its audience. */
    private static LiveRoomActivity enter(int me) throws InterruptedException {
        LiveRoomActivity screen = AppHarness.openLiveRoom("live9001");
        LiveChannelFragment channel = screen.channelFragment;
        await(() -> channel.finishUser != null && channel.getElapsedSeconds() > 0);
        assertTrue(LiveRoutes.audience("live9001").contains(me));
        return screen;
    }

    /** The chat input as the room's say-something box opens it, with this text sent; its result handed back to the room. */
    private static void say(LiveRoomActivity screen, String text) {
        LiveChannelFragment channel = screen.channelFragment;
        channel.binding.timeText.performClick();
        Intent input = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(input, 0).isEmpty());
        LiveChatActivity chat = Robolectric.buildActivity(LiveChatActivity.class, input).setup().get();
        chat.binding.inputField.setText(text);
        chat.binding.sendText.performClick();
        if (chat.isFinishing()) {
            shadowOf(screen).receiveResult(input, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
        }
    }

    @Test
    public void enteringShowsTheHostAndAMessageSentShowsInTheListAndAsABulletComment() throws Exception {
        String[] me = AppHarness.signInAgreed("13950000021");
        LiveRoomActivity screen = enter(Integer.parseInt(me[0]));
        LiveChannelFragment channel = screen.channelFragment;
        assertEquals("Luna", channel.binding.tvNickname.getText().toString());
        assertEquals(LiveRoutes.audience("live9001").size(), channel.getElapsedSeconds());

        int before = channel.getMessageAdapter().getMessages().size();
        say(screen, "hello shit");
        await(() -> LiveRoutes.said("live9001").contains("hello ****"));
        await(() -> channel.getMessageAdapter().getMessages().size() == before + 1);
        LiveMsgEntity shown = channel.getMessageAdapter().getMessages().get(before);
        assertEquals("hello ****", shown.getText());
        assertEquals(1, screen.barrageFragment.binding.svDanmaku.c.drawTask.items.size());
    }

    @Test
    public void aGiftSentInTheRoomReachesItsHostsRanking() throws Exception {
        String[] me = AppHarness.signInAgreed("13950000023");
        PayRoutes.credit(me[0], "recharge", 10);
        LiveRoomActivity screen = enter(Integer.parseInt(me[0]));
        screen.channelFragment.binding.giftButton.performClick();
        LiveGiftBottomActivity gifts = Robolectric.buildActivity(LiveGiftBottomActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        await(() -> gifts.getGifts().size() > 0);
        gifts.getBinding().firstLabel.performClick();
        await(gifts::isFinishing);

        // the host's fan ranking (this week)
        FansRewardListActivity ranking = Robolectric.buildActivity(FansRewardListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FansRewardListActivity.class).putExtra("uid", "9001")).setup().get();
        ListView list = ranking.findViewById(R.id.mlv);
        await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (((FansContributionData.FansItem) list.getAdapter().getItem(i)).getUid() == Integer.parseInt(me[0])) return true;
            }
            return false;
        });
    }

    @Test
    public void anEmptyMessageIsNotSentAndLeavingAsksFirst() throws Exception {
        String[] me = AppHarness.signInAgreed("13950000022");
        LiveRoomActivity screen = enter(Integer.parseInt(me[0]));
        LiveChannelFragment channel = screen.channelFragment;

        int before = channel.getMessageAdapter().getMessages().size();
        say(screen, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, channel.getMessageAdapter().getMessages().size());

        screen.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    /** The view under root whose text is this, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void leavingDuringAVoiceCallEndsTheCall() throws Exception {
        String[] me = AppHarness.signInAgreed("13950000024");
        LiveRoomActivity screen = enter(Integer.parseInt(me[0]));
        LiveChannelFragment channel = screen.channelFragment;
        // a voice call running, as its start leaves it: the call flag up, the call timer counting
        MyApplication.isLoggingIn = true;
        try {
            channel.startCountdown(5);
            screen.onBackPressed();
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出并结束语音").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(MyApplication.isLoggingIn);
        } finally {
            MyApplication.isLoggingIn = false;
        }
    }
}
