package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The avatar on the profile screen (PerfectUserClickListener): picked, cropped, shown, and saved through the server. */
@RunWith(RobolectricTestRunner.class)
public class WebAvatarJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedAndCroppedAvatarShowsAndIsSavedWithTheProfile() throws Exception {
        String phone = "13922100005";
        AppHarness.signIn(phone);
        // As the center tab opens the screen to edit the profile.
        NewPerfectUserActivity a = Robolectric.buildActivity(NewPerfectUserActivity.class,
                AppHarness.launchIntent("activity.NewPerfectUserActivity").putExtra("name", "Yun")).setup().get();
        await(() -> a.findViewById(R.id.tvSave).hasOnClickListeners() && a.person != null && a.person.isSetBirthday());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        a.findViewById(R.id.fl_perfect_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(pick);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(crop.intent, 0).isEmpty());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        await(cropper::isFinishing);
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        await(() -> a.person.getPhoto() != null && a.person.getPhoto().startsWith("file://"));
        assertTrue(new File(Uri.parse(a.person.getPhoto()).getPath()).exists());

        a.findViewById(R.id.tvSave).performClick();
        await(() -> a.person.getPhoto().equals(DevServer.profileOf(phone).get("avatar").getAsString()));
    }
}
