package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evlarix.Interlocution.devserver.ImRoutes;
import com.evlarix.Interlocution.utils.call.CallManager;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** After a call: the screen the call screen opens when no one answered leads on to the chat. */
@RunWith(RobolectricTestRunner.class)
public class ImCallJobsTest {

    /** The call screen of this test: destroyed at the end, which cancels its timers. */
    private static org.robolectric.android.controller.ActivityController<VoiceActivity> callScreen;

    @After
    public void settle() {
        if (callScreen != null) callScreen.pause().stop().destroy();
        callScreen = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnansweredCallLeadsOnToTheChat() {
        AppHarness.signIn("13900190021");
        // as VoiceActivity.maybeOpenChat sends it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceGoToChatActivity.class)
                .putExtra("toImUri", "birthdayplus://imchat?c=1&r=voice");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        VoiceGoToChatActivity a = Robolectric.buildActivity(VoiceGoToChatActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout buttons = dialog.findViewById(R.id.buttons);
        Button leaveMessage = (Button) buttons.getChildAt(0);
        assertEquals("留言", leaveMessage.getText().toString());
        leaveMessage.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(NewImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("voice", chat.getStringExtra("r"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(chat, 0).isEmpty());
    }

    private static Dialog hint() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.iv_open) != null) return d;
        return null;
    }

    /** The call screen as the diviner list opens it (DivinerListFragment.startVoiceActivity), with the app's RTM service logged in. */
    private static VoiceActivity call(String phone, String divinerUid) throws InterruptedException {
        AppHarness.signIn(phone);
        app.api.ApiClient.reset();
        com.evlarix.Interlocution.utils.DeepLinkUtils.startServices();
        Robolectric.buildService(com.evlarix.Interlocution.service.RTMService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> MyApplication.getInstance().getRtmClient() != null);
        // the ringtone plays as a short sound here
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
                .putExtra("account", divinerUid).putExtra("avatar", "").putExtra("price", 500.0)
                .putExtra("name", "Luna").putExtra("calltype", 1).putExtra("r", "home...list");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        callScreen = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        VoiceActivity a = callScreen.get();
        // the notice before calling: switch it on, then call
        await(() -> hint() != null);
        Dialog hint = hint();
        hint.findViewById(R.id.iv_open).performClick();
        hint.findViewById(R.id.btnConfirm).performClick();
        return a;
    }

    @Test
    public void aCallInvitesTheDivinerThroughRtmAndEndsWhenTheyRefuse() throws Exception {
        VoiceActivity a = call("13900190022", "9001");
        await(() -> ImRoutes.activeCall("9001") != null);
        String channel = ImRoutes.activeCall("9001");
        assertFalse(a.isFinishing());

        // the diviner refuses: the RTM event the call manager receives
        io.agora.rtm.LocalInvitation invitation = MyApplication.getInstance().getRtmClient().getRtmCallManager().createLocalInvitation("9001");
        invitation.setChannelId(channel);
        CallManager.getInstance().onLocalInvitationRefused(invitation, "");
        await(a::isFinishing);
        assertEquals("陪伴师现在有事不方便接听，请稍后在拨", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBusyDivinerEndsTheCallWithTheServersWord() throws Exception {
        ImRoutes.callFromElsewhere("9002");
        VoiceActivity a = call("13900190023", "9002");
        await(a::isFinishing);
        assertEquals("对方忙线中", ShadowToast.getTextOfLatestToast());
    }
}
