package com.evlarix.Interlocution.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.LiveUserResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Live job 3, the older invitation to the mic (dialog.LiveInviteDialog, as the Java copy of the
 * room shows it): the host's name in the title; confirming takes the mic, cancelling does not.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInviteOlderDialogTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LiveInviteDialog show(AtomicInteger confirmed) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveUserResp anchor = new LiveUserResp();
        anchor.setNickname("Orion");
        anchor.setAvatar("http://127.0.0.1/a.png");
        LiveInviteDialog dialog = new LiveInviteDialog(anchor, () -> {
            confirmed.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        dialog.show(host.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void confirmingTheInvitationTakesTheMic() {
        AtomicInteger confirmed = new AtomicInteger();
        LiveInviteDialog dialog = show(confirmed);
        TextView title = dialog.requireView().findViewById(R.id.tv_title);
        assertEquals(String.format(dialog.getString(R.string.invited), "Orion"), title.getText().toString());
        dialog.requireView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.get());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void cancellingOnlyCloses() {
        AtomicInteger confirmed = new AtomicInteger();
        LiveInviteDialog dialog = show(confirmed);
        assertTrue(dialog.isAdded());
        dialog.requireView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, confirmed.get());
        assertFalse(dialog.isAdded());
    }
}
