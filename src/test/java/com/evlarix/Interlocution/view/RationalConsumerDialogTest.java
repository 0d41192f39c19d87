package com.evlarix.Interlocution.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.entity.AskChatKnownEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RationalConsumerDialogTest {

    @Test
    public void theNoticeRestoredWithoutItsCallbacksCloses() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        AskChatKnownEntity.NoticeBean notice = new AskChatKnownEntity.NoticeBean();
        notice.setTime(3);
        notice.setContent("Spend wisely");
        new RationalConsumerDialog(notice, () -> Unit.INSTANCE, () -> Unit.INSTANCE)
                .show(host.get().getSupportFragmentManager(), "notice");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.get().getSupportFragmentManager().findFragmentByTag("notice"));
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("notice"));
    }
}
