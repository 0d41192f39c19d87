package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import com.evlarix.Interlocution.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Sharing a reading: the reading's picture is fetched, shown and handed to the system's share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareGameJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theReadingsPictureGoesToTheShareSheet() throws Exception {
        // the reading shown, drawn as a picture
        Bitmap reading = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        new Canvas(reading).drawText("The Star: hope", 4, 40, ink);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reading-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            reading.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a share target of the device
        ComponentName target = new ComponentName("com.example.chat", "com.example.chat.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND);
        images.addDataType("image/*");
        images.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, images);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareGameActivity.class)
                .putExtra("img", Uri.fromFile(picture).toString());
        ShareGameActivity share = Robolectric.buildActivity(ShareGameActivity.class, open).setup().get();
        await(() -> {
            share.findViewById(R.id.shareToFriend).performClick();
            return shadowOf(share).peekNextStartedActivity() != null;
        });

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(stream.getPath()).toPath()));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0).isEmpty());
    }

    @Test
    public void aPictureThatCanNotBeFetchedIsNotShared() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareGameActivity.class)
                .putExtra("img", "file:///nowhere/reading-" + System.nanoTime() + ".png");
        ShareGameActivity share = Robolectric.buildActivity(ShareGameActivity.class, open).setup().get();
        await(() -> "下载图片失败".equals(ShadowToast.getTextOfLatestToast()));
        share.findViewById(R.id.shareToFriend).performClick();
        assertEquals("图片还未下载成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
