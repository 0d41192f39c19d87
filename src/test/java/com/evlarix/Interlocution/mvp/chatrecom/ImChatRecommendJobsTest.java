package com.evlarix.Interlocution.mvp.chatrecom;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.NewImChatActivity;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: chat recommend, opened with its source as the start command opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImChatRecommendJobsTest {

    @After
    public void settle() {
        DevServer.fail("ask/chat/recommends_for_msg", false);
        DevServer.fail("ask/live/list", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRecommendedDivinersComeFromTheServerAndATapOpensTheChat() throws Exception {
        AppHarness.signIn("13900194001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRecommendActivity.class).putExtra("r", "msgtab");
        ChatRecommendActivity a = Robolectric.buildActivity(ChatRecommendActivity.class, intent).setup().get();
        RecyclerView recom = a.findViewById(R.id.rcy_recom);
        RecyclerView live = a.findViewById(R.id.rcy_live);
        await(() -> recom.getAdapter().getItemCount() == 2 && live.getAdapter() != null);
        assertEquals("msgtab...chatrecom", a.getSource());
        // the rooms chatting live: only the seed's chatting one
        assertEquals(1, live.getAdapter().getItemCount());
        recom.measure(0, 0);
        recom.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = recom.findViewHolderForAdapterPosition(0);
        assertEquals("Luna", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        row.itemView.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(NewImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u9001", chat.getStringExtra("SessionId"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(chat, 0).isEmpty());
        a.finish();
    }

    @Test
    public void withNothingToShowOnServerErrorsThePageCloses() throws Exception {
        AppHarness.signIn("13900194002");
        DevServer.fail("ask/chat/recommends_for_msg", true);
        DevServer.fail("ask/live/list", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRecommendActivity.class).putExtra("r", "msgtab");
        ChatRecommendActivity a = Robolectric.buildActivity(ChatRecommendActivity.class, intent).setup().get();
        await(a::isFinishing);
        assertTrue(a.isFinishing());
    }
}
