package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.entity.OrderBody;
import com.evlarix.Interlocution.entity.WalletBody;
import com.evlarix.Interlocution.entity.NewImChatBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** One-to-one chat, from the intent NewImChatActivity.start sends. */
@RunWith(RobolectricTestRunner.class)
public class ImChatJobsTest {

    private final java.util.List<org.robolectric.android.controller.ActivityController<NewImChatActivity>> opened = new java.util.ArrayList<>();

    /** The chats are destroyed, so that no layout pass of their windows runs into the next test. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (org.robolectric.android.controller.ActivityController<NewImChatActivity> c : opened) c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NewImChatActivity chat(String sessionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewImChatActivity.class)
                .putExtra("SessionId", sessionId).putExtra("r", "test");
        opened.add(Robolectric.buildActivity(NewImChatActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    private static boolean shows(NewImChatActivity a, String text) {
        for (NewImChatBean b : a.getAdapter().messages) {
            if (b != null && b.getMessage() != null && text.equals(b.getMessage().getContent())) return true;
        }
        return false;
    }

    private static int sentTo(String sessionId) {
        int n = 0;
        for (RecentContact c : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            if (sessionId.equals(c.getContactId())) n++;
        }
        return n;
    }

    @Test
    public void aTextIsSentThroughImShownAndKeptWhenTheChatOpensAgain() throws Exception {
        AppHarness.signIn("13900190031");
        app.api.ApiClient.reset();
        NewImChatActivity a = chat("u9001");
        // the day's message quota comes with the screen; a message sent before it is not listed
        await(() -> a.getRemainingChats() > 0);
        // an empty input sends nothing
        a.binding.messageInput.setText("");
        a.binding.secondPanelIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sentTo("u9001"));

        a.binding.messageInput.setText("Hello diviner");
        a.binding.secondPanelIcon.setEnabled(true);
        a.binding.secondPanelIcon.performClick();
        await(() -> shows(a, "Hello diviner"));
        assertEquals(1, sentTo("u9001"));
        a.finish();

        NewImChatActivity again = chat("u9001");
        await(() -> shows(again, "Hello diviner"));
    }

    @Test
    public void aPaidOrdersConsultationIsFinishedFromTheChatWhichThenAsksForTheRating() throws Exception {
        String[] account = AppHarness.signIn("13900190032");
        PayRoutes.credit(account[0], "充值钻石", 100);
        PayRoutes.setPayPassword(account[0], "135790");
        network.ApiRequestBuilder requests = new network.ApiRequestBuilder();
        String order = requests.build().postDivinationOrder(new OrderBody("consult", 201, "")).blockingFirst().get("order_id").getAsString();
        requests.build().postWallet(new WalletBody(order, "135790")).blockingFirst();
        app.api.ApiClient.reset();
        NewImChatActivity a = chat("u9002");
        await(() -> a.getString(R.string.finish_consult).contentEquals(a.binding.sendButton.getText()));
        assertEquals("Natal chart", a.binding.secondActionText.getText().toString());
        a.binding.sendButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent rate = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MasterEvaluateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(order, rate.getStringExtra("orderId"));

        NewImChatActivity again = chat("u9002");
        await(() -> again.getString(R.string.go_evaluate).contentEquals(again.binding.sendButton.getText()));
    }

    /** A profile answer without the user reads as no nickname. */
    @Test
    public void aProfileAnswerWithoutTheUserHasNoNickname() {
        org.junit.Assert.assertNull(new com.evlarix.Interlocution.api.parser.NeteaseUserParser().parse("{}").getNickname());
    }

    /** A link card with an empty button list, built as ImChatAdapter builds its row. */
    @Test
    public void aLinkCardWithNoButtonShowsItsTitle() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.evlarix.Interlocution.uikit.entity.CustomTextInfo info = new com.evlarix.Interlocution.uikit.entity.CustomTextInfo();
        info.setTitle("Pick a topic");
        info.setSub_title_skip(new com.evlarix.Interlocution.uikit.entity.CustomTextInfo.SubTitleSkip());
        info.getSub_title_skip().setButton(new java.util.ArrayList<>());
        com.evlarix.Interlocution.view.chatView.NewImChatHrefView row = new com.evlarix.Interlocution.view.chatView.NewImChatHrefView(host);
        row.setView(android.view.View.inflate(host, R.layout.new_im_chat_href_view, row));
        row.bind(info);
        assertEquals("Pick a topic", ((android.widget.TextView) row.findViewById(R.id.im_chat_href_title)).getText().toString());
    }
}
