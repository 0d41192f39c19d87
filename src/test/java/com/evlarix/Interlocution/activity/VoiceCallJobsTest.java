package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.ImRoutes;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.devserver.VoiceRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtm.RemoteInvitation;

/** A diviner's call to the user: the RTM invitation rings the call screen; it is answered or refused. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallJobsTest {

    private static ActivityController<VoiceActivity> callScreen;

    @After
    public void settle() {
        if (callScreen != null) callScreen.pause().stop().destroy();
        callScreen = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in with that many diamonds, logs the RTM service in as DeepLinkUtils.startServices starts it. */
    private static String[] signIn(String phone, int diamonds) throws Exception {
        String[] account = AppHarness.signIn(phone);
        if (diamonds > 0) PayRoutes.credit(account[0], "test", diamonds);
        app.api.ApiClient.reset();
        com.evlarix.Interlocution.utils.DeepLinkUtils.startServices();
        Robolectric.buildService(com.evlarix.Interlocution.service.RTMService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> MyApplication.getInstance().getRtmClient() != null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the user allowed the microphone earlier
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        return account;
    }

    /**
     * Signs in, logs the RTM service in (as DeepLinkUtils.startServices starts it), and lets the
     * diviner 9001 call: the invitation arrives at the app's RTM call listener; the screen it opens
     * is started. Answers the channel.
     */
    private static String ring(String phone, int diamonds) throws Exception {
        String[] account = signIn(phone, diamonds);
        String channel = VoiceRoutes.ring("9001", Integer.parseInt(account[0]));
        // what the caller's call screen (startInvite) puts in the invitation
        JSONObject content = new JSONObject().put("avatar", "").put("nickname", "Luna")
                .put("toToken", VoiceRoutes.token(channel, account[0]));
        app.rtm.RtmManager.getManager().getMRtmCallEventListener()
                .onRemoteInvitationReceived(new RemoteInvitation("9001", content.toString(), channel));

        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), ringing.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(ringing, 0).isEmpty());
        callScreen = Robolectric.buildActivity(VoiceActivity.class, ringing).setup();
        VoiceActivity a = callScreen.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_callme).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_callh).getVisibility());
        assertEquals("Luna", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        return channel;
    }

    @Test
    public void anAnsweredCallIsTimedAndItsEndReportedToTheServer() throws Exception {
        String channel = ring("13900195001", 100);
        VoiceActivity a = callScreen.get();
        a.findViewById(R.id.btn_call_on).performClick();
        await(() -> a.joinCount == 1);
        // the diviner is in the channel: the RTC event the call screen's engine handler receives
        new AgoraEventHandler(a).onUserJoined(9001, 0);
        await(() -> VoiceRoutes.connected(channel));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_calling).getVisibility());
        TextView time = a.findViewById(R.id.tv_time);
        await(() -> time.getText().toString().compareTo("00 : 02") >= 0); // a busy machine may run two ticks in one idle
        // mute, then the speaker
        a.findViewById(R.id.btn_calling_type).performClick();
        assertEquals(R.drawable.icon_mic_off, shadowOf(a.findViewById(R.id.btn_calling_type).getBackground()).getCreatedFromResId());
        a.findViewById(R.id.iv_calling_playtype).performClick();
        assertTrue(a.rtcEngine.isSpeakerphoneEnabled());

        a.findViewById(R.id.btn_calling_off).performClick();
        await(() -> ImRoutes.endCode(channel) != null);
        assertEquals(3, (int) ImRoutes.endCode(channel));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCallOfFiveMinutesIsChargedAndItsRatingGoesOnToTheImpression() throws Exception {
        String channel = ring("13900195010", 100);
        String me = String.valueOf(MyApplication.getInstance().getAccountInfo().getUid());
        VoiceActivity a = callScreen.get();
        a.findViewById(R.id.btn_call_on).performClick();
        await(() -> a.joinCount == 1);
        new AgoraEventHandler(a).onUserJoined(9001, 0);
        await(() -> VoiceRoutes.connected(channel));
        // five minutes on the screen's clock; the server heard of the join a moment later
        a.callDuration = 5 * 60;
        VoiceRoutes.connectedFor(channel, 5 * 60 - 5);
        a.findViewById(R.id.btn_calling_off).performClick();
        await(() -> ImRoutes.endCode(channel) != null);
        // the three free minutes, then two at the diviner's 30 diamonds
        assertEquals(100 - 2 * 30, PayRoutes.balance(me));
        settle(); // the screen closes: the rating opens

        Intent rate = shadowOf(a).getNextStartedActivity();
        while (rate != null && (rate.getComponent() == null || !EvaluateActivity.class.getName().equals(rate.getComponent().getClassName())))
            rate = shadowOf(a).getNextStartedActivity();
        EvaluateActivity rating = Robolectric.buildActivity(EvaluateActivity.class, rate).setup().get();
        View submit = rating.findViewById(R.id.btnSubmit);
        assertEquals(View.GONE, submit.getVisibility());
        ((android.widget.RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4f);
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        await(rating::isFinishing);
        assertEquals(4, VoiceRoutes.rating(channel).get("star").getAsInt());
        Intent impression = shadowOf(rating).getNextStartedActivity();
        assertEquals(ImpressionActivity.class.getName(), impression.getComponent().getClassName());
        assertEquals("", impression.getStringExtra("data"));
    }

    @Test
    public void aPlacedCallThatTheDivinerAcceptsConnectsAndIsTimed() throws Exception {
        signIn("13900195004", 100);
        endEarlierCall("9001");
        // as the diviner list opens it (DivinerListFragment.startVoiceActivity)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
                .putExtra("account", "9001").putExtra("avatar", "").putExtra("price", 3000.0)
                .putExtra("name", "Luna").putExtra("calltype", 1).putExtra("r", "home...list");
        callScreen = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        VoiceActivity a = callScreen.get();
        await(() -> hint() != null);
        hint().findViewById(R.id.iv_open).performClick();
        hint().findViewById(R.id.btnConfirm).performClick();
        // the server set the call up (its channel and tokens) and the invitation went out
        await(() -> !a.token.isEmpty());
        String channel = ImRoutes.activeCall("9001");
        assertTrue(a.token.startsWith("rtc." + channel + "."));

        // the diviner accepts: the RTM event the call manager receives, then they join the channel
        io.agora.rtm.LocalInvitation invitation = MyApplication.getInstance().getRtmClient().getRtmCallManager().createLocalInvitation("9001");
        invitation.setChannelId(channel);
        com.evlarix.Interlocution.utils.call.CallManager.getInstance().onLocalInvitationAccepted(invitation, "");
        await(() -> a.joinCount == 1);
        new AgoraEventHandler(a).onUserJoined(9001, 0);
        await(() -> VoiceRoutes.connected(channel));
        TextView time = a.findViewById(R.id.tv_time);
        await(() -> time.getText().toString().compareTo("00 : 01") >= 0);
        assertFalse(a.isFinishing());
        // minimized: the main screen opens on its messages tab, its float button leads back
        a.findViewById(R.id.iv_chat_min).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("index", 0));
        assertEquals("action_chat_min", com.evlarix.Interlocution.utils.AppPrefs.getAction());
        com.evlarix.Interlocution.utils.AppPrefs.setAction("");
    }

    @Test
    public void aBalanceUnderThreeMinutesWarnsAndACallEndedBeforeTheJoinCloses() throws Exception {
        // no diamonds: the free minutes pay three minutes
        ring("13900195008", 0);
        VoiceActivity a = callScreen.get();
        a.findViewById(R.id.btn_call_on).performClick();
        await(() -> a.joinCount == 1);
        new AgoraEventHandler(a).onUserJoined(9001, 0);
        await(() -> "余额不足3分钟".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        settle();

        // the call's end was reported before both sides joined: the connected check closes the screen
        String ended = ring("13900195009", 100);
        VoiceActivity b = callScreen.get();
        b.findViewById(R.id.btn_call_on).performClick();
        await(() -> b.joinCount == 1);
        new com.evlarix.Interlocution.net.ServiceCreator().getService()
                .postChatDisconnectBody(ended, new com.evlarix.Interlocution.entity.UnconnectedBody(3, "callOutHangup")).blockingFirst();
        new AgoraEventHandler(b).onUserJoined(9001, 0);
        await(b::isFinishing);
        assertFalse(VoiceRoutes.connected(ended));
    }

    @Test
    public void closingTheNoticeBeforeCallingEndsTheCall() throws Exception {
        signIn("13900195007", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
                .putExtra("account", "9001").putExtra("avatar", "").putExtra("price", 3000.0)
                .putExtra("name", "Luna").putExtra("calltype", 1).putExtra("r", "home...list");
        callScreen = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        await(() -> hint() != null);
        hint().findViewById(R.id.dialog_close).performClick();
        assertTrue(callScreen.get().isFinishing());
    }

    @Test
    public void aDivinerNameWithADollarSignShowsInTheNotice() throws Exception {
        signIn("13900195011", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
                .putExtra("account", "9001").putExtra("avatar", "").putExtra("price", 3000.0)
                .putExtra("name", "Lu$na").putExtra("calltype", 1).putExtra("r", "home...list");
        callScreen = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        await(() -> hint() != null);
        assertTrue(((TextView) hint().findViewById(R.id.tv_hint)).getText().toString().startsWith("感谢您对Lu$na和"));
    }

    @Test
    public void aCallPlacedFromTheChatOpensTheCallScreenAndInvites() throws Exception {
        signIn("13900195006", 100);
        endEarlierCall("9001");
        // no voice or live room is open (the app's state after a start)
        com.evlarix.Interlocution.utils.AppPrefs.setAction("");
        MyApplication.isInitialized = false;
        MyApplication.isLoggingIn = false;
        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), NewImChatActivity.class)
                .putExtra("SessionId", "u9001").putExtra("r", "test");
        NewImChatActivity chat = Robolectric.buildActivity(NewImChatActivity.class, chatIntent).setup().get();
        await(() -> chat.getUserInfo() != null);
        chat.getBinding().firstPanelIcon.performClick();
        // the free-minutes prompt, then "呼叫"
        await(() -> button("呼叫") != null);
        button("呼叫").performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(call, 0).get(0).activityInfo.name);
        callScreen = Robolectric.buildActivity(VoiceActivity.class, call).setup();
        VoiceActivity a = callScreen.get();
        assertEquals("Luna", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        await(() -> hint() != null);
        hint().findViewById(R.id.iv_open).performClick();
        hint().findViewById(R.id.btnConfirm).performClick();
        await(() -> !a.token.isEmpty());
        assertTrue(a.token.startsWith("rtc." + ImRoutes.activeCall("9001") + "."));
    }

    /** A call another user had with this diviner ends first (as its call screen reports it). */
    private static void endEarlierCall(String diviner) {
        String earlier = ImRoutes.activeCall(diviner);
        if (earlier != null) new com.evlarix.Interlocution.net.ServiceCreator().getService()
                .postChatUnconnectedBody(earlier, new com.evlarix.Interlocution.entity.UnconnectedBody(1, "onDestroy")).blockingFirst();
    }

    private static android.widget.Button button(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            android.view.ViewGroup buttons = d.findViewById(R.id.buttons);
            if (buttons == null) continue;
            for (int i = 0; i < buttons.getChildCount(); i++)
                if (buttons.getChildAt(i) instanceof android.widget.Button && text.contentEquals(((android.widget.Button) buttons.getChildAt(i)).getText()))
                    return (android.widget.Button) buttons.getChildAt(i);
        }
        return null;
    }

    private static android.app.Dialog hint() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.iv_open) != null) return d;
        return null;
    }

    @Test
    public void aRefusedCallIsReportedAndACanceledOneEnds() throws Exception {
        String refused = ring("13900195002", 0);
        VoiceActivity a = callScreen.get();
        a.findViewById(R.id.btn_call_off).performClick();
        await(() -> ImRoutes.endCode(refused) != null);
        assertEquals(2, (int) ImRoutes.endCode(refused));
        assertTrue(a.isFinishing());
        settle();
        Thread.sleep(1000); // the screen's close sends no second report
        assertEquals(2, (int) ImRoutes.endCode(refused));

        // the diviner hangs up before the user answers
        String canceled = ring("13900195003", 0);
        VoiceActivity b = callScreen.get();
        app.rtm.RtmManager.getManager().getMRtmCallEventListener()
                .onRemoteInvitationCanceled(new RemoteInvitation("9001", "", canceled));
        await(b::isFinishing);
        assertEquals("对方已挂断", ShadowToast.getTextOfLatestToast());
    }
}
