package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.ImRoutes;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.MsgServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older one-to-one chat (activity.IMChatActivity), from the intent its startChat sends, through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImOlderChatJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IMChatActivity open(String account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class).putExtra("account", account)
                .putExtra("r", "msgtab").putExtra("customization", new DefaultP2PSessionCustomization());
        return Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
    }

    /** The chat's input row: its text field and send button. */
    private static ViewGroup inputRow(IMChatActivity a) {
        return (ViewGroup) ((ViewGroup) a.getMessageFragment().getView()).getChildAt(1);
    }

    private static boolean shows(IMChatActivity a, String text) {
        ListView list = (ListView) ((ViewGroup) a.getMessageFragment().getView()).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).endsWith(text)) return true;
        }
        return false;
    }

    private static void signInWithIm(String phone) {
        String[] account = AppHarness.signIn(phone);
        NIMClient.getService(AuthService.class).login(new LoginInfo("im" + account[0], account[1]));
    }

    @Test
    public void aTextIsSentThroughImCountedShownAndKeptWhenTheChatOpensAgain() throws Exception {
        signInWithIm("13900190041");
        IMChatActivity a = open("u9001");
        TextView name = a.findViewById(R.id.tv_commonName);
        TextView tip = a.findViewById(R.id.tv_tip);
        await(() -> "Luna".contentEquals(name.getText()) && tip.getText().toString().startsWith("可以发送5条私信"));

        ((EditText) inputRow(a).getChildAt(0)).setText("Hello from the older chat");
        ((Button) inputRow(a).getChildAt(1)).performClick();
        await(() -> shows(a, "Hello from the older chat"));
        // the quota goes down with the message sent
        await(() -> "可以发送4条私信，关注后可再发5条".equals(tip.getText().toString()));
        // the diviner's answer comes in through IM
        ((MsgServiceImpl) NIMClient.getService(MsgService.class))
                .receiveMessage(MessageBuilder.createTextMessage("u9001", SessionTypeEnum.P2P, "The cards say yes"));
        await(() -> shows(a, "The cards say yes"));
        a.finish();

        IMChatActivity again = open("u9001");
        await(() -> shows(again, "Hello from the older chat"));
        again.finish();
    }

    @Test
    public void aReportNeedsItsTextAndReachesTheServer() throws Exception {
        signInWithIm("13900190042");
        IMChatActivity a = open("u9002");
        TextView name = a.findViewById(R.id.tv_commonName);
        await(() -> "Orion".contentEquals(name.getText()));
        a.findViewById(R.id.iv_action).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_abuse).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.btn_tip_off).performClick();
        assertEquals("举报内容不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());

        ((EditText) report.findViewById(R.id.edit_tip_off)).setText("spam");
        report.findViewById(R.id.btn_tip_off).performClick();
        await(() -> ImRoutes.reportsAgainst("9002").contains("spam"));
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        a.finish();
    }

    @Test
    public void openedBeforeImIsLoggedInTheChatLoadsOnceTheApplicationHasLoggedIn() throws Exception {
        AppHarness.signIn("13900190043");
        NIMClient.reset();
        IMChatActivity a = open("u9001");
        TextView name = a.findViewById(R.id.tv_commonName);
        // the screen asks the application to log in to IM (after its 3 s delay); the login's broadcast loads the card
        long end = System.currentTimeMillis() + 20_000;
        while (!"Luna".contentEquals(name.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals("Luna", name.getText().toString());
        a.finish();
    }
}
