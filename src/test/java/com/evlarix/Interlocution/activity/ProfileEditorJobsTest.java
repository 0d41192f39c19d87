package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.PickCityActivity;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.SetBirthActivity;
import com.evlarix.Interlocution.SetEmotionActivity;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile editors (the newer activity.ForumEditorActivity and the older top-level one). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditorJobsTest {

    @After
    public void settle() {
        DevServer.fail("forum/editor/profile", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a field, runs the sub-screen it starts (act on it), and hands its result back. */
    private static <T extends Activity> void edit(Activity editor, int field, Class<T> screen, java.util.function.Consumer<T> act) {
        editor.findViewById(field).performClick();
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(started, 0).isEmpty());
        T sub = Robolectric.buildActivity(screen, started).setup().get();
        act.accept(sub);
        shadowOf(editor).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    private static void tapRow(Activity list, int row) {
        ListView view = list.findViewById(R.id.list_view);
        view.performItemClick(null, row, row);
    }

    @Test
    public void theWholeProfileIsEditedSavedAndShownAgain() throws Exception {
        AppHarness.signIn("13977020001");
        ForumEditorActivity editor = Robolectric.buildActivity(ForumEditorActivity.class,
                AppHarness.launchIntent("activity.ForumEditorActivity")).setup().get();
        AppHarness.await(() -> text(editor, R.id.tv_sex).equals("男"));

        edit(editor, R.id.tv_emotion, SetEmotionActivity.class, s -> tapRow(s, 1));
        edit(editor, R.id.tv_hometown, PickCityActivity.class, s -> tapRow(s, 3));
        assertEquals("恋爱中", text(editor, R.id.tv_emotion));
        editor.findViewById(R.id.btn_save).performClick();
        AppHarness.await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // opened again, the screen shows what the server kept
        ForumEditorActivity again = Robolectric.buildActivity(ForumEditorActivity.class,
                AppHarness.launchIntent("activity.ForumEditorActivity")).setup().get();
        AppHarness.await(() -> text(again, R.id.tv_emotion).equals("恋爱中"));
        assertEquals("广东 深圳", text(again, R.id.tv_hometown));
    }

    @Test
    public void theOlderEditorSavesABirthdayAndKeepsTheScreenOnAServerError() throws Exception {
        AppHarness.signIn("13977020002");
        com.evlarix.Interlocution.ForumEditorActivity editor = Robolectric.buildActivity(com.evlarix.Interlocution.ForumEditorActivity.class,
                AppHarness.launchIntent("com.evlarix.Interlocution.ForumEditorActivity")).setup().get();
        AppHarness.await(() -> text(editor, R.id.tv_sex).equals("男"));
        edit(editor, R.id.tv_birth, SetBirthActivity.class, s -> {
            ((DatePicker) s.findViewById(R.id.date_picker)).updateDate(1992, 2, 14);
            s.findViewById(R.id.btn_save).performClick();
        });
        assertEquals("1992年3月14日", text(editor, R.id.tv_birth));

        DevServer.fail("forum/editor/profile", true);
        editor.findViewById(R.id.btn_save).performClick();
        AppHarness.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("server error"));
        assertFalse(editor.isFinishing());

        DevServer.fail("forum/editor/profile", false);
        editor.findViewById(R.id.btn_save).performClick();
        AppHarness.await(editor::isFinishing);
        com.evlarix.Interlocution.ForumEditorActivity again = Robolectric.buildActivity(com.evlarix.Interlocution.ForumEditorActivity.class,
                AppHarness.launchIntent("com.evlarix.Interlocution.ForumEditorActivity")).setup().get();
        AppHarness.await(() -> text(again, R.id.tv_birth).equals("1992年3月14日"));
    }
}
