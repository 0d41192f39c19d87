package com.evlarix.Interlocution.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.NewPerfectUserActivity;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.utils.text.TextFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The picture picker and its crop screen, through the profile screen that asks for an avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedImagePickTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The profile screen, its avatar tapped and the album chosen: returns the picker's intent. */
    private static Intent chooseAlbum(NewPerfectUserActivity a) throws InterruptedException {
        return choose(a, "从相册选择");
    }

    private static Intent choose(NewPerfectUserActivity a, String source) throws InterruptedException {
        await(() -> a.findViewById(R.id.tv_save).hasOnClickListeners());
        a.findViewById(R.id.avatar).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(clickText(list.getWindow().getDecorView(), TextFormatter.format(source)));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(pick, 0).isEmpty());
        return pick;
    }

    @Test
    public void albumPictureIsCroppedSquareAndSavedAsTheAvatar() throws Exception {
        String phone = "13955500001";
        AppHarness.signIn(phone);
        NewPerfectUserActivity a = Robolectric.buildActivity(NewPerfectUserActivity.class,
                AppHarness.launchIntent("NewPerfectUserActivity")).setup().get();
        Intent pick = chooseAlbum(a);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.up_common_crop_image_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        File saved = ImagePicker.getResultFile(shadowOf(picker).getResultIntent());
        Bitmap avatar;
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
            avatar = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ((EditText) a.findViewById(R.id.etName)).setText("Sharee");
        a.findViewById(R.id.male).performClick();
        a.findViewById(R.id.tv_save).performClick();
        await(a::isFinishing);
        assertEquals("file://" + saved.getAbsolutePath(), DevServer.profileOf(phone).get("avatar").getAsString());
    }

    @Test
    public void refusedPermissionAndCancelledCropComeBackAsErrors() throws Exception {
        AppHarness.signIn("13955500002");
        NewPerfectUserActivity a = Robolectric.buildActivity(NewPerfectUserActivity.class,
                AppHarness.launchIntent("NewPerfectUserActivity")).setup().get();
        Intent pick = chooseAlbum(a);

        ImagePickActivity refused = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        refused.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(refused.isFinishing());
        shadowOf(a).receiveResult(pick, shadowOf(refused).getResultCode(), shadowOf(refused).getResultIntent());
        assertEquals(TextFormatter.format("无法选择头像, 请允许相关权限"), ShadowToast.getTextOfLatestToast());
        // An interrupted request hands back no results: refused, too.
        ImagePickActivity interrupted = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        interrupted.onRequestPermissionsResult(1000, new String[0], new int[0]);
        assertEquals(2, ImagePicker.getError(shadowOf(interrupted).getResultIntent()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///nowhere.png")));
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.up_common_crop_image_back).performClick();
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertEquals(0, ImagePicker.getError(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void cameraPhotoIsCroppedAndHandedBack() throws Exception {
        AppHarness.signIn("13955500003");
        NewPerfectUserActivity a = Robolectric.buildActivity(NewPerfectUserActivity.class,
                AppHarness.launchIntent("NewPerfectUserActivity")).setup().get();
        Intent pick = choose(a, "拍照");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.evlarix.Interlocution.fileprovider", output.getAuthority());
        Bitmap b = Bitmap.createBitmap(120, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File shot = new File(picker.getExternalCacheDir(), "ww_image_pick_camera_temp_file"); // the file behind the Uri
        try (FileOutputStream os = new FileOutputStream(shot)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // Robolectric's resolver doesn't open a content Uri through its provider: it is handed the file's bytes.
        shadowOf(picker.getContentResolver()).registerInputStream(output, new java.io.FileInputStream(shot));
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.up_common_crop_image_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Bitmap avatar;
        try (java.io.FileInputStream in = new java.io.FileInputStream(ImagePicker.getResultFile(shadowOf(picker).getResultIntent()))) {
            avatar = BitmapFactory.decodeStream(in);
        }
        assertEquals(120, avatar.getWidth());
        assertEquals(120, avatar.getHeight());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        saved.inJustDecodeBounds = true;
        try (java.io.FileInputStream in = new java.io.FileInputStream(ImagePicker.getResultFile(shadowOf(picker).getResultIntent()))) {
            BitmapFactory.decodeStream(in, null, saved);
        }
        assertEquals("image/jpeg", saved.outMimeType);   // no format asked for: JPEG, as from the album
    }
}
