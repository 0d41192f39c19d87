package com.evlarix.Interlocution.utils;

import static org.junit.Assert.assertEquals;

import com.evlarix.Interlocution.fragment.LiveChannelFragment;
import com.evlarix.Interlocution.fragment.LiveImageUploadListener;
import com.evlarix.Interlocution.utils.live.LiveChannelHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The live room's picture upload: the upload token's answer before the upload. */
@RunWith(RobolectricTestRunner.class)
public class ContextUploadTokenCallbackTest {

    @Test
    public void anUnreadableTokenAnswerReachesTheListenerAsAFailure() {
        LiveChannelFragment room = new LiveChannelFragment();
        room.channelHelper = new LiveChannelHelper();
        JsonObject answer = new JsonObject();   // no upload_token, expires or action
        answer.addProperty("msg", "busy");
        new ContextUploadTokenCallback(RuntimeEnvironment.getApplication(), "live", "a.png",
                new LiveImageUploadListener(room)).onSuccess(answer);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
    }
}
