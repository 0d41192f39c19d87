package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.devserver.ImRoutes;
import com.evlarix.Interlocution.devserver.VoiceRoutes;
import com.evlarix.Interlocution.utils.call.CallManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.agora.rtc.IRtcEngineEventHandler;

/** The older call screen, as the older chat screen opens it (IMChatActivity.startVoiceActivity), and the older leave-a-message screen. */
@RunWith(RobolectricTestRunner.class)
public class TopVoiceCallJobsTest {

    private static ActivityController<VoiceActivity> callScreen;
    /** When set, the call screen is opened with an app id the engine refuses. */
    private static boolean refusedAppId;

    @After
    public void settle() {
        if (callScreen != null) callScreen.pause().stop().destroy();
        callScreen = null;
        refusedAppId = false;
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VoiceActivity open(String phone, String diviner) throws Exception {
        AppHarness.signIn(phone);
        app.api.ApiClient.reset();
        com.evlarix.Interlocution.utils.DeepLinkUtils.startServices();
        Robolectric.buildService(com.evlarix.Interlocution.service.RTMService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> MyApplication.getInstance().getRtmClient() != null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        String earlier = ImRoutes.activeCall(diviner);
        if (earlier != null) new com.evlarix.Interlocution.net.ServiceCreator().getService()
                .postChatUnconnectedBody(earlier, new com.evlarix.Interlocution.entity.UnconnectedBody(1, "onDestroy")).blockingFirst();
        // one engine per process (as the SDK): none of an earlier screen of this run is left
        io.agora.rtc.RtcEngine.destroy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
                .putExtra("account", diviner).putExtra("avatar", "").putExtra("price", 300.0)
                .putExtra("name", "Luna").putExtra("calltype", 1).putExtra("r", "msgtab");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        if (refusedAppId) {
            java.lang.reflect.Field appId = MyApplication.class.getDeclaredField("appId");
            appId.setAccessible(true);
            appId.set(MyApplication.getInstance(), "");
        }
        callScreen = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        return callScreen.get();
    }

    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Dialog notice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.btn_continue) != null) return d;
        return null;
    }

    @Test
    public void aCallFromTheOlderChatIsAcceptedConnectedAndItsEndReported() throws Exception {
        VoiceActivity a = open("13900197001", "9001");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_callh).getVisibility());
        assertEquals("Luna", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        // the notice: agreed, then continue
        await(() -> notice() != null);
        Dialog notice = notice();
        notice.findViewById(R.id.tb).performClick();
        notice.findViewById(R.id.btn_continue).performClick();
        await(() -> ImRoutes.activeCall("9001") != null);
        String channel = ImRoutes.activeCall("9001");
        // the screen has the server's answer (its token) and sent the invitation
        await(() -> !TextUtils.isEmpty((String) field(a, "rtcToken")));

        // the diviner accepts (the RTM event the call manager receives) and joins the channel
        io.agora.rtm.LocalInvitation invitation = MyApplication.getInstance().getRtmClient().getRtmCallManager().createLocalInvitation("9001");
        invitation.setChannelId(channel);
        CallManager.getInstance().onLocalInvitationAccepted(invitation, "");
        shadowOf(Looper.getMainLooper()).idle();
        ((IRtcEngineEventHandler) field(a, "rtcEventHandler")).onUserJoined(9001, 0);
        await(() -> VoiceRoutes.connected(channel));
        await(() -> a.findViewById(R.id.rl_calling).getVisibility() == View.VISIBLE);
        TextView time = a.findViewById(R.id.tv_time);
        await(() -> !time.getText().toString().isEmpty());

        a.findViewById(R.id.btn_calling_off).performClick();
        await(() -> ImRoutes.endCode(channel) != null);
        assertEquals(3, (int) ImRoutes.endCode(channel));
        await(a::isFinishing);
    }

    @Test
    public void closingTheNoticeEndsTheCallBeforeItIsPlaced() throws Exception {
        VoiceActivity a = open("13900197002", "9002");
        await(() -> notice() != null);
        Dialog notice = notice();
        // continue does nothing until the notice is agreed
        notice.findViewById(R.id.btn_continue).performClick();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.iv_close).performClick();
        await(a::isFinishing);
    }

    @Test
    public void anEngineThatFailsToStartEndsTheCall() throws Exception {
        refusedAppId = true;
        VoiceActivity a = open("13900197004", "9002");
        assertEquals("网络不好，语音失败，请重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        await(a::isFinishing);
    }

    @Test
    public void aGiftDuringTheCallIsSentUnderTheUsersName() throws Exception {
        VoiceActivity a = open("13900197005", "9001");
        com.evlarix.Interlocution.utils.AppPrefs.setNickname("Yun");
        RuntimeEnvironment.getApplication().getSharedPreferences("UserMsg", 0).edit().putString("name", "Yun").commit();
        com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean gift = new com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean();
        gift.setName("rose");
        gift.setImg("http://gifts.example/rose.png");
        gift.setCount(1);
        java.lang.reflect.Method result = VoiceActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(a, 5, android.app.Activity.RESULT_OK, new Intent().putExtra("liveGiftBean", gift));
        assertEquals("Yun", ((com.evlarix.Interlocution.utils.chat.GiftSender) field(a, "giftSender")).getSent().get(0).getSender());
    }

    @Test
    public void anUnansweredCallLeadsOnToTheChat() throws Exception {
        AppHarness.signIn("13900197003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceGoToChatActivity.class).putExtra("uid", "9001");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        VoiceGoToChatActivity a = Robolectric.buildActivity(VoiceGoToChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> field(a, "accid") != null);
        android.widget.Button leave = null;
        android.view.ViewGroup buttons = dialog.findViewById(R.id.buttons);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (buttons.getChildAt(i) instanceof android.widget.Button && "留言".contentEquals(((android.widget.Button) buttons.getChildAt(i)).getText()))
                leave = (android.widget.Button) buttons.getChildAt(i);
        leave.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u9001", chat.getStringExtra("account"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(chat, 0).isEmpty());
    }
}
