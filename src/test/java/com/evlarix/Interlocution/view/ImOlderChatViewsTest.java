package com.evlarix.Interlocution.view;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.ImRoutes;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.entity.ProfileEntity;
import com.evlarix.Interlocution.uikit.attachment.InviteChatAttachment;
import com.evlarix.Interlocution.uikit.entity.CustomChatInfo;
import com.evlarix.Interlocution.uikit.entity.CustomContentInfo;
import com.evlarix.Interlocution.uikit.entity.CustomTextInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The older chat message views of view/ (each kind of message: text, tip, card, link card, image,
 * voice, invitation, comment). No built chat screen creates them (the built adapter uses
 * view.chatView's), so each is shown in a plain activity as a chat row would hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImOlderChatViewsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The link the view started, checked to resolve to a screen. */
    private static Intent started(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return intent;
    }

    @Test
    public void textAndTipMessagesShowTheirContent() {
        Activity host = host();
        NewImChatTextView text = new NewImChatTextView(host, 3);
        text.bind(true, false, "<b>hello</b>");
        assertEquals("hello", ((TextView) text.findViewById(R.id.im_chat_text_view)).getText().toString());
        NewImChatTipView tip = new NewImChatTipView(host);
        tip.showTip("order <a href=\"x\">paid</a>");
        assertEquals("order paid", ((TextView) tip.findViewById(R.id.im_chat_text_view)).getText().toString());
    }

    @Test
    public void cardAndImageOpenTheHomepage() {
        Activity host = host();
        ProfileEntity p = new ProfileEntity();
        p.setId("77");
        p.setNickName("Vega");
        p.setIntro("Tarot");
        NewImChatCardView card = new NewImChatCardView(host);
        card.bindProfile(false, p);
        assertEquals("Vega", ((TextView) card.findViewById(R.id.im_chat_card_tv_name)).getText().toString());
        card.performClick();
        assertTrue(started(host).getData().toString().contains("homepage"));

        ImChatImageView image = new ImChatImageView(host);
        image.bindImage(false, "http://127.0.0.1/a.png", "", 12);
        image.findViewById(R.id.im_chat_image_view).performClick();
        assertTrue(started(host).getData().toString().contains("homepage"));
    }

    @Test
    public void voiceAndImageMessagesShowAndTheImageOpensItsPreview() throws Exception {
        Activity host = host();
        File f = File.createTempFile("imvoice", ".aac");
        IMMessage audio = MessageBuilder.createAudioMessage("u5", SessionTypeEnum.P2P, f, 4500);
        NewImChatVoiceView voice = new NewImChatVoiceView(host, 2);
        voice.bindMessage(audio, true);
        assertEquals("4s", ((TextView) voice.findViewById(R.id.im_chat_voice_tv)).getText().toString());

        IMMessage picture = MessageBuilder.createImageMessage("u5", SessionTypeEnum.P2P, f, "a.png");
        NewImChatImageView image = new NewImChatImageView(host, 1);
        image.bind(picture, true);
        image.performClick();
        Intent preview = started(host);
        assertEquals(Collections.singletonList(f.getPath()), preview.getStringArrayListExtra("imgs"));
    }

    @Test
    public void linkCardOptionGoesToTheServerAndAShownOnlyOptionDoesNot() throws Exception {
        String[] me = AppHarness.signIn("13900700101");
        Activity host = host();
        CustomTextInfo info = new CustomTextInfo();
        info.setTitle("Pick a topic");
        CustomTextInfo.SubTitleSkip skip = new CustomTextInfo.SubTitleSkip();
        skip.setContent("Or talk to us");
        skip.setButton(new ArrayList<>());
        CustomTextInfo.SubTitleSkip.ButtonBean button = new CustomTextInfo.SubTitleSkip.ButtonBean();
        button.setName("Service");
        button.setUri(host.getString(R.string.scheme) + "://homepage?intent=%7B%22uid%22%3A5%7D");
        skip.getButton().add(button);
        info.setSub_title_skip(skip);
        info.setOptions(new ArrayList<>());
        for (int id : new int[]{0, 7}) {
            CustomTextInfo.Options o = new CustomTextInfo.Options();
            o.setId(id);
            o.setTitle("option " + id);
            info.getOptions().add(o);
        }
        NewImChatHrefView href = new NewImChatHrefView(host);
        href.bindData(false, info);
        LinearLayout options = href.findViewById(R.id.im_chat_href_option_layout);
        assertEquals(2, options.getChildCount());
        assertFalse(options.getChildAt(0).findViewById(R.id.tvOptionTitle).hasOnClickListeners());
        options.getChildAt(1).findViewById(R.id.tvOptionTitle).performClick();
        int uid = Integer.parseInt(me[0]);
        await(() -> ImRoutes.chosenOptions(uid).equals(Collections.singletonList(7)));
        href.findViewById(R.id.im_chat_href_service).performClick();
        assertTrue(started(host).getData().toString().contains("homepage"));
    }

    private static InviteChatAttachment invitation(int createTime) {
        CustomChatInfo chat = new CustomChatInfo();
        chat.setTime(30);
        chat.setFree_time(5);
        chat.setPrice(200);
        InviteChatAttachment a = new InviteChatAttachment();
        a.setCustomChatInfo(chat);
        a.setCreate_time(createTime);
        a.setExpire_time((int) (System.currentTimeMillis() / 1000) + 600);
        a.setUri(RuntimeEnvironment.getApplication().getString(R.string.scheme) + "://homepage?intent=%7B%22uid%22%3A5%7D");
        return a;
    }

    @Test
    public void invitationIsAcceptedWithEnoughBalanceAndAShortOneAsksToTopUp() throws Exception {
        String[] me = AppHarness.signIn("13900700102");
        Activity host = host();
        int createTime = (int) (System.currentTimeMillis() / 1000);
        ImInviteChatView short_ = new ImInviteChatView(host);
        short_.bindAttachment(invitation(createTime));
        TextView action = short_.findViewById(R.id.tvAction);
        assertEquals(host.getString(R.string.recharge_and_accept), action.getText().toString());
        short_.performClick();
        await(() -> host.getString(R.string.please_top_up_first).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());

        PayRoutes.credit(me[0], "test", 100);
        short_.performClick();
        await(() -> host.getString(R.string.accepted).equals(action.getText().toString()));
        assertTrue(started(host).getData().toString().contains("homepage"));
        ImInviteChatView again = new ImInviteChatView(host);
        again.bindAttachment(invitation(createTime));
        assertEquals(host.getString(R.string.accepted), ((TextView) again.findViewById(R.id.tvAction)).getText().toString());
    }

    @Test
    public void commentShowsAndWithoutItsAudioOpensItsLink() throws Exception {
        AppHarness.signIn("13900700103");
        Activity host = host();
        CustomContentInfo info = new CustomContentInfo();
        info.circle = "Love";
        info.content = "Will it last?";
        info.comment_id = "99901";
        info.uri = host.getString(R.string.scheme) + "://homepage?intent=%7B%22uid%22%3A5%7D";
        info.audioEntity = new CustomContentInfo.AudioCustomEntity();
        info.audioEntity.audioMins = 12;
        ImChatCommentView comment = new ImChatCommentView(host);
        comment.bindInfo(info);
        assertEquals("Love", ((TextView) comment.findViewById(R.id.im_chat_title)).getText().toString());
        assertEquals("12s", ((TextView) comment.findViewById(R.id.im_chat_audio)).getText().toString());
        comment.performClick();
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertTrue(started(host).getData().toString().contains("homepage"));
    }

    @Test
    public void linkCardWithNoButtonShowsItsTitle() {
        CustomTextInfo info = new CustomTextInfo();
        info.setTitle("Pick a topic");
        CustomTextInfo.SubTitleSkip skip = new CustomTextInfo.SubTitleSkip();
        skip.setButton(new ArrayList<>());
        info.setSub_title_skip(skip);
        NewImChatHrefView href = new NewImChatHrefView(host());
        href.bindData(false, info);
        assertEquals("Pick a topic", ((TextView) href.findViewById(R.id.im_chat_href_title)).getText().toString());
    }

    @Test
    public void chatShownAgainCountsDownOneSecondPerSecond() {
        Activity host = host();
        NewImChatView chat = new NewImChatView(host);
        int expiry = (int) (System.currentTimeMillis() / 1000) + 600;
        chat.showChat(false, "Chat", expiry, "");
        chat.showChat(false, "Chat", expiry, "");
        shadowOf(Looper.getMainLooper()).idle();
        TextView accept = chat.findViewById(R.id.tvAccept);
        int shown = Integer.parseInt(accept.getText().toString().replaceAll("\\D", ""));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(String.format(host.getString(R.string.accept), shown - 3), accept.getText().toString());
    }
}
