package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evlarix.Interlocution.R;
import com.pili.pldroid.player.PLMediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A recorded room played back: the replay screen, opened by its link or with the address as an extra. */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The surface appears, as on a device: each callback the screen registered hears of it. */
    private static void showSurface(PLMediaPlayerActivity screen) {
        SurfaceView surface = screen.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRecordedAddressGoesToThePlayerAndCloseEndsTheReplay() throws Exception {
        String address = "http://127.0.0.1/replay/live9001.m3u8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PLMediaPlayerActivity.class)
                .putExtra("type", 1).putExtra("videoPath", address).putExtra("postId", "9001");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        PLMediaPlayerActivity screen = Robolectric.buildActivity(PLMediaPlayerActivity.class, intent).setup().get();
        showSurface(screen);

        PLMediaPlayer player = (PLMediaPlayer) field(screen, "player");
        assertNotNull(player);
        assertEquals(address, field(player, "dataSource"));
        assertEquals(true, field(player, "playing"));

        View close = screen.findViewById(R.id.tvClose);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLinkGivesTheAddressAndBackReportsThePlayAndCloses() throws Exception {
        // the link as the app sends it, resolved as a device would
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.evlarix.Interlocution.utils.AppUtils.startSchemeIntent(-1, from,
                "interlocution://video?intent=" + Uri.encode("{\"videoPath\":\"http://127.0.0.1/replay/live9002.m3u8\"}"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PLMediaPlayerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name);
        PLMediaPlayerActivity screen = Robolectric.buildActivity(PLMediaPlayerActivity.class, intent).setup().get();
        showSurface(screen);
        assertEquals("http://127.0.0.1/replay/live9002.m3u8", field(field(screen, "player"), "dataSource"));
        assertEquals(View.GONE, screen.findViewById(R.id.tvClose).getVisibility());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(true, field(screen, "reported"));
    }
}
